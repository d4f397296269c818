/*
 * Multi-valued attribute store in insertion order: values added under a name accumulate in a list,
 * lookups return all values or just the first, and findAttributes lists the names that match a *
 * wildcard pattern.
 */
package ZalraTro;

import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class ScriptItem {
   private final LinkedHashMap<String, Vector> attributes = new LinkedHashMap<String, Vector>();

   public void addValue(String name, String value) {
      int hash = name.indexOf('#');
      // The part of a name from # onward is dropped, so x#1 and x#2 both add to x.
      attributes.computeIfAbsent(hash < 0 ? name : name.substring(0, hash), k -> new Vector()).add(value);
   }

   public Vector getValues(String name, boolean all) {
      Vector values = attributes.get(name);
      if (values == null || all) {
         return values;
      }
      return new Vector(values.subList(0, 1));
   }

   public Vector findAttributes(String pattern) {
      // Everything except * is matched literally, and * matches any run of characters, so pre*
      // matches pre and prefix but not apre.
      Pattern regex = Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q"));
      Vector names = new Vector();
      for (String name : attributes.keySet()) {
         if (regex.matcher(name).matches()) {
            names.add(name);
         }
      }
      return names;
   }
}

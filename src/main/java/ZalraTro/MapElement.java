/*
 * Copies attribute values from an input item to an output item, following a map string of name
 * pairs. The constructor takes the from, to and map expressions from the node's attributes.
 * execute wraps transferMappings, which parses the map string into a table kept on the element and
 * then copies values pair by pair, expanding a starred source name to every matching attribute.
 */
package ZalraTro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapElement implements ScriptElement{
   static final ElementTag mapType = new ElementTag("map", "rsb:map", "api:map", "arc:map");
   private String name = null;
   private ScriptExpression fromItems;
   private ScriptExpression toItems;
   private ScriptExpression mapSpec;
   Hashtable mappings = null;                      // Mappings computed from mapSpec
   String mapString = null;                        // The mapping string is kept in order to determine when the mappings should be recomputed
   private ScriptNode element;

   public MapElement(ScriptNode element) throws ScriptException {
      this.element = element;
      name = mapType.resolveName(element);

      NodeAttribute attr;
      Enumeration attrs = this.element.attributes.elements();
      while (attrs.hasMoreElements()) {
         attr = (NodeAttribute)attrs.nextElement();
         String name = attr.getName();
         String value = attr.getValue();

         // Names also match by prefix, so "input" or "output" are accepted; a repeated attribute
         // keeps the last one.
         if (name.equals("from") || name.startsWith("in")) {
            fromItems = new ScriptExpression(value, this.element);
         }else if (name.equals("to") || name.startsWith("out")){
            toItems = new ScriptExpression(value, this.element);
         }else if (name.equals("map")){
            mapSpec = new ScriptExpression(value, this.element);
         }else {
            throw new ScriptException(getName(), "Unknown attribute \"" + name + "\".", this.element);
         }
      }

      // All three attributes are required; getName works here because the name was resolved before
      // the loop.
      if (fromItems != null && toItems != null && mapSpec != null){
         return;
      }else{
         throw new ScriptException(getName(), "The \"from\", \"to\" and \"map\" attributes must be specified.", this.element);
      }
   }

   /**
    * Copies every value of inName from the source into numbered outName entries: values [a, b]
    * become outName#1=a and outName#2=b, and a null vector copies nothing.
    */
   private static void copyValues(String inName, String outName, ScriptItem fromItem, ScriptItem toItem) throws ServiceException {
      Vector vec = fromItem.getValues(inName, true);
      int i;

      if (vec == null){
         return;
      }

      for (i = 0; i < vec.size(); ++i) {
         toItem.addValue(outName + "#" + (i + 1), (String)vec.elementAt(i));
      }
   }

   @Override
   public void execute(ScriptContext api) throws ServiceException {
      api.setPosition(this.element.position);

      api.enter(this);

      try {
         transferMappings(this, api);
      } catch (ServiceException ex) {
         api.reportError(this, ex);
         throw ex;
      } finally {
         api.exit(this);
      }
   }

   public static void transferMappings(MapElement mapElement, ScriptContext api) throws ServiceException {
      ScriptItem fromItem = api.getInputItem(mapElement.fromItems.evaluate(api));
      if (fromItem == null){
         throw new ScriptException(mapElement.getName(), "The input item " + mapElement.fromItems.evaluate(api) + " could not be found.", mapElement.element);
      }

      ScriptItem toItem = api.getOutputItem(mapElement.toItems.evaluate(api));

      // The table is rebuilt on the first run or when the spec is dynamic; otherwise the table
      // parsed on an earlier run is reused.
      if (mapElement.mapString == null || mapElement.mapSpec.isDynamic()) {
         int state = 1;
         int leftState = 1;
         int rightState = 2;

         mapElement.mapString = mapElement.mapSpec.evaluate(api);
         mapElement.mappings = new Hashtable();

         char ch;
         String name = "";
         String outname = null;

         for (int i = 0; i < mapElement.mapString.length(); ++i) {
            ch = mapElement.mapString.charAt(i);
            // Name characters are letters, digits, the characters : @ # _ * and a hyphen not
            // followed by '>'. Anything else, including spaces and the "->" arrow, only ends the
            // current token.
            if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || ch == ':' || ch == '@' || ch == '#' || ch == '_' || ch == '*' || ch == '-' && i + 1 < mapElement.mapString.length() && mapElement.mapString.charAt(i + 1) != '>') {
               name = name + ch;
            } else if (!name.equals("")) {
               // Tokens pair up: the first becomes the key and the second its value. For "a -> b",
               // "a" is the key, the arrow and spaces just end it, and "b" is stored as its value,
               // so input attribute b is later copied to output attribute a.
               if (state == leftState) {
                  state = rightState;
                  outname = name;
                  name = "";
               } else {
                  state = leftState;
                  mapElement.mappings.put(outname, name);
                  name = "";
               }
            }

         }

         // At the end a pending token must be a value, so a trailing key, as in "a" or "a b c",
         // throws; an empty map string yields an empty table.
         if (!name.equals("")) {
            if (state != rightState) {
               throw new ScriptException(mapElement.getName(), "Invalid map string.", mapElement.element);
            }

            mapElement.mappings.put(outname, name);
         } else if (state == rightState) {
            throw new ScriptException(mapElement.getName(), "Invalid map string.", mapElement.element);
         }
      }

      boolean rightConsumed = false;

      Enumeration mappings = mapElement.mappings.keys();

      while(mappings.hasMoreElements()) {
         // The check runs at the top of the next iteration, so it throws when any mapping follows
         // a starred one in the table's enumeration order.
         if (rightConsumed) {
            throw new ScriptException(mapElement.getName(), "The map can have only one mapping if an aggregate map (foo:* -> bar:*) is used.", mapElement.element);
         }

         String outname = (String)mappings.nextElement();
         String name = (String)mapElement.mappings.get(outname);
         int leftStar = outname.indexOf('*');
         int rightStar = name.indexOf('*');

         // A star in the source name expands through findAttributes. Each found name keeps its
         // text from the source star onward and is prefixed by the destination up to its star. For
         // "out:* -> in:*" and source attribute in:id, the suffix "id" gives destination out:id.
         if (rightStar != -1) {
            rightConsumed = true;

            if (leftStar == -1) {
               throw new ScriptException(mapElement.getName(), "If the source maps to more than one attribute, the destination cannot be a single attribute.", mapElement.element);
            }

            Vector vec = fromItem.findAttributes(name);
            String prefix = "";

            for(int i = 0; i < vec.size(); ++i) {
               prefix = outname.substring(0, leftStar);
               String rightName = (String)vec.elementAt(i);
               copyValues(rightName, prefix + rightName.substring(rightStar), fromItem, toItem);
            }
         } else {
            copyValues(name, outname, fromItem, toItem);
         }
      }

   }

   public String getName() {
      return this.name;
   }
}

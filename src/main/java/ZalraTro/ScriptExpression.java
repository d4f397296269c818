/*
 * Script text that can contain [item.attribute] references. When evaluated, each reference is
 * replaced with the first value of that attribute from the context's input items, so "Hi
 * [user.name]" becomes "Hi Ann" when name holds Ann.
 */
package ZalraTro;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptExpression {
   /**
    * The item name ends at the first dot, so [a.b.c] names item a and attribute b.c, and neither
    * part may contain a closing bracket.
    */
   private static final Pattern reference = Pattern.compile("\\[([^.\\]]+)\\.([^\\]]+)\\]");
   private final String text;
   private final ScriptNode node;

   public ScriptExpression(String text, ScriptNode node) {
      this.text = text;
      this.node = node;
   }

   public boolean isDynamic() {
      return reference.matcher(text).find();
   }

   public String evaluate(ScriptContext api) throws ServiceException {
      Matcher m = reference.matcher(text);
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
         ScriptItem item = api.getInputItem(m.group(1));
         if (item == null) {
            // A missing item or attribute throws a ScriptException under this node's name and
            // stops the evaluation.
            throw new ScriptException(node.getName(), "The input item " + m.group(1) + " could not be found.", node);
         }
         Vector values = item.getValues(m.group(2), false);
         if (values == null) {
            throw new ScriptException(node.getName(), "The attribute " + m.group(2) + " of the input item " + m.group(1) + " could not be found.", node);
         }
         // The value is quoted for appendReplacement, so $ and backslashes in it are inserted
         // literally.
         m.appendReplacement(sb, Matcher.quoteReplacement((String) values.elementAt(0)));
      }
      m.appendTail(sb);
      return sb.toString();
   }
}

/*
 * Checks a script node's name against a fixed list of accepted names. It returns the first equal
 * name, and otherwise throws a ScriptException reported under the first listed name.
 */
package ZalraTro;

public class ElementTag {
   private final String[] names;

   public ElementTag(String... names) {
      this.names = names;
   }

   public String resolveName(ScriptNode node) throws ScriptException {
      for (String name : names) {
         if (name.equals(node.getName())) {
            return name;
         }
      }
      throw new ScriptException(names[0], "Unexpected element \"" + node.getName() + "\".", node);
   }
}

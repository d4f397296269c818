/*
 * Named script node with a position used in error messages and a public attribute table without
 * type parameters.
 */
package ZalraTro;

import java.util.Hashtable;

public class ScriptNode {
   public Hashtable attributes = new Hashtable();
   public int position;
   private final String name;

   public ScriptNode(String name, int position) {
      this.name = name;
      this.position = position;
   }

   public String getName() {
      return name;
   }
}

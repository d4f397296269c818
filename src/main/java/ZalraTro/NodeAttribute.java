/*
 * Immutable name/value pair set once at construction without checks, so either part may be null.
 */
package ZalraTro;

public class NodeAttribute {
   private final String name;
   private final String value;

   public NodeAttribute(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }
}

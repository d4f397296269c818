/*
 * Item holding one string value, which defaults to empty; cloning is left to the superclass.
 */
package ZalraTro;

public class NamedValue extends BaseItem {
   private String value;

   public NamedValue(String value) {
      this.value = value;
   }

   public NamedValue() {
      this.value = "";
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}

/*
 * Runtime state for script execution: named input items, output items created on first request, a
 * stack of entered elements, the current position and collected error messages.
 */
package ZalraTro;

import java.util.Hashtable;
import java.util.Vector;

public class ScriptContext {
   private final Hashtable<String, ScriptItem> inputs = new Hashtable<String, ScriptItem>();
   private final Hashtable<String, ScriptItem> outputs = new Hashtable<String, ScriptItem>();
   private final Vector<ScriptElement> stack = new Vector<ScriptElement>();
   private final Vector<String> errors = new Vector<String>();
   private int position;

   public void setInputItem(String name, ScriptItem item) {
      inputs.put(name, item);
   }

   public ScriptItem getInputItem(String name) {
      return inputs.get(name);
   }

   public ScriptItem getOutputItem(String name) {
      // An unknown name gets a new empty item that is stored, so repeated calls return the same
      // item.
      return outputs.computeIfAbsent(name, k -> new ScriptItem());
   }

   public void setPosition(int position) {
      this.position = position;
   }

   public void enter(ScriptElement element) {
      stack.add(element);
   }

   public void exit(ScriptElement element) {
      // Vector.remove takes out the first equal element, which need not be the last one entered.
      stack.remove(element);
   }

   public void reportError(ScriptElement element, ServiceException ex) {
      // Each message is prefixed with the last position set, so position 12 and message Bad give
      // "12: Bad".
      errors.add(position + ": " + ex.getMessage());
   }

   public Vector<String> getErrors() {
      return errors;
   }
}

/*
 * ServiceException whose message ends with the node's position, so "Bad" from position 4 becomes
 * "Bad (position 4)".
 */
package ZalraTro;

public class ScriptException extends ServiceException {
   public ScriptException(String name, String message, ScriptNode node) {
      super(name, message + " (position " + node.position + ")");
   }
}

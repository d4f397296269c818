/*
 * Script step that runs against a script context and may fail with a ServiceException.
 */
package ZalraTro;

public interface ScriptElement {
   void execute(ScriptContext api) throws ServiceException;
}

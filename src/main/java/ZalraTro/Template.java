/*
 * Renders against a script context, may throw ServiceException, and exposes a result.
 */
package ZalraTro;

interface Template {
   TemplateResult getResult();

   void render(ScriptContext api) throws ServiceException;
}

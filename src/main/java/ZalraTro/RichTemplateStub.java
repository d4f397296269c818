/*
 * Template placeholder whose constructor always throws a not-supported ServiceException, so no
 * instance can be created; render, open and load throw the same error, and getResult returns null.
 */
package ZalraTro;

import java.io.InputStream;

class RichTemplateStub implements Template {
   public RichTemplateStub(String name, String defaultType) throws ServiceException {
      throw new ServiceException("rsb:rich_template", "Not supported in this edition.");
   }

   @Override
   public TemplateResult getResult() {
      return null;
   }

   @Override
   public void render(ScriptContext api) throws ServiceException {
      throw new ServiceException("rsb:rich_template", "Not supported in this edition.");
   }

   public void open() throws ServiceException {
      throw new ServiceException("rsb:rich_template", "Not supported in this edition.");
   }

   public void load(InputStream reader) throws ServiceException {
      throw new ServiceException("rsb:rich_template", "Not supported in this edition.");
   }
}

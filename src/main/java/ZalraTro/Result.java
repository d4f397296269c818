/*
 * Base class for content results holding text and content encodings and a MIME type. Subclasses
 * supply the raw bytes and getContent decodes them.
 */
package ZalraTro;

import java.nio.charset.Charset;

public abstract class Result implements Cloneable {
  protected String textEncoding;
  protected String contentEncoding;
  protected String mimeType;
  
  public Result(String textEncoding, String contentEncoding, String mimeType) {
    this.textEncoding = textEncoding;
    this.contentEncoding = contentEncoding;
    this.mimeType = mimeType;
  }
  
  public abstract byte[] getBytes();
  
  public String getContent() {
    byte[] bytes = getBytes();
    // Null bytes give an empty string, and an empty text encoding falls back to UTF-8. An unknown
    // encoding name makes Charset.forName throw.
    return bytes == null ? "" : new String(bytes, Charset.forName(textEncoding.isEmpty() ? "UTF-8" : textEncoding));
  }
}

/*
 * Carries raw bytes next to the encodings and MIME type held by the base result; getText reads the
 * base content, not these bytes.
 */
package ZalraTro;

public class BinaryResult extends Result {
  protected byte[] data;
  
  public BinaryResult() {
    this("", "", "");
  }
  
  public BinaryResult(String textEncoding, String contentEncoding, String mimeType) {
    super(textEncoding, contentEncoding, mimeType);
  }
  
  /**
   * This constructor leaves the MIME type empty and keeps the given array itself rather than a
   * copy.
   */
  public BinaryResult(byte[] data, String textEncoding, String contentEncoding) {
    super(textEncoding, contentEncoding, "");
    this.data = data;
  }
  
  public String getText() {
    return getContent();
  }
  
  public byte[] getBytes() {
    return data;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}

/*
 * Holds the parts of one HTTP response in public mutable fields. Strings start empty, status
 * starts at -1, and chunk, input and output bytes start null.
 */
package ZalraTro;

class ResponseBuffer {
  public String text = "";
  
  public Headers headers = new Headers();
  
  public byte[] bodyBytes = new byte[0];
  
  public int status = -1;
  
  public byte[] rawBytes = new byte[0];
  
  public String contentType = "";
  
  public Headers trailers = new Headers();
  
  public byte[] chunk = null;
  
  public String charset = "";
  
  public String encoding = "";
  
  public String etag = "";
  
  public String location = "";
  
  public byte[] inputBytes = null;
  
  public byte[] outputBytes = null;
}

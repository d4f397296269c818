/*
 * Receives written content, either as text or as bytes with flags.
 */
package ZalraTro;

public interface ContentSink {
  void writeText(String text);
  
  void writeBytes(byte[] data, String first, String second, String third, boolean[] flags);
}

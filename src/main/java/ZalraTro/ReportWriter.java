/*
 * Declares a content sink with open and close calls and writes of headers, raw or chunked byte
 * slices, and whole files.
 */
package ZalraTro;

public interface ReportWriter extends ContentSink
{
	public void writeChunk(byte[] data, int start, int length);
	public void writeRaw(byte[] data, int start, int length);
	void open();
	void close();
	void writeHeader(int loop, String contentType);
	void writeFile(byte[] buffer, String debugName, String fileType, String contentType, boolean[] last);
}

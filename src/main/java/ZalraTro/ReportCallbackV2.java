/*
 * Declares report stream callbacks: start, progress, data chunks flagged as header or not, errors,
 * warnings and completion.
 */
package ZalraTro;

public interface ReportCallbackV2 extends ContentSink
{
	void onStart(int handle, String headers);
	void onProgress(String section, int current, String label);
	void onData(byte[] chunk, boolean isHeader);
	void onError(int code, String message);
	void onWarning(int code, String message);
	void onDone();
}

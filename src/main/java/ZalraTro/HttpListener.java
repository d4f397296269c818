/*
 * Callback interface for HTTP client events: connection lifecycle, status line and headers,
 * redirects, server certificates, SSL status, cookies, logging and transfer progress.
 */
package ZalraTro;

public interface HttpListener
{
	void onConnected(int code, String description);

	void onConnectionStatus(String event, int code, String description);

	void onError(int statusLine, String statusText);

	void onDisconnected(int code, String description);

	void onHeader(String field, String value);

	void onLog(int level, String message, String type);

	/**
	 * accept is passed as an array, so the listener can store a value in it that the caller sees
	 * after the call returns, and onServerCertificate works the same way.
	 */
	void onRedirect(String location, boolean[] accept);

	void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

	void onSslStatus(String message);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onStartTransfer(int direction);

	void onStatus(String version, int statusCode, String description);

	void onEndTransfer(int direction);

	void onTransfer(int type, long offset, int size, byte[] data);
}

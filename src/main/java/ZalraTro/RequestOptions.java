/*
 * Collects settings for one HTTP request: a timeout fixed at construction, a URL, a mode number
 * and insertion-ordered headers, with helpers that set common header names.
 */
package ZalraTro;

import java.util.LinkedHashMap;

public class RequestOptions
{
	final int timeoutSeconds;
	final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	String url;
	int mode;

	public RequestOptions(ConnectionSettings context, int timeoutSeconds)
	{
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setHeader(String name, String value)
	{
		// Setting a header again replaces its value but keeps its first position, because headers
		// is a LinkedHashMap.
		headers.put(name, value);
	}

	public void setAcceptEncoding(String encoding)
	{
		setHeader("Accept-Encoding", encoding);
	}

	public void setAuthorization(String authorization)
	{
		setHeader("Authorization", authorization);
	}

	public void setContentType(String contentType)
	{
		setHeader("Content-Type", contentType);
	}
}

/*
 * Performs one HTTP exchange with HttpURLConnection, driven by RequestOptions for URL, timeouts,
 * headers and redirect mode. send writes a UTF-8 body for POST and reads the response, gunzipping
 * it when gzip is declared. With a listener set, the bytes go to the listener; otherwise they
 * collect in an internal buffer. Error statuses raise an exception only after their body has been
 * read. close disconnects.
 */
package ZalraTro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpTransfer
{
	private final RequestOptions options;
	private final ByteArrayOutputStream response = new ByteArrayOutputStream();
	/**
	 * Set by each send and used by close.
	 */
	private HttpURLConnection connection;
	private HttpListener listener;
	private String body;
	/**
	 * Status of the most recent send, readable after an error has been thrown.
	 */
	private int statusCode;

	public HttpTransfer(RequestOptions options)
	{
		this.options = options;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setListener(HttpListener listener)
	{
		this.listener = listener;
	}

	public void doGet() throws ProviderException
	{
		send("GET");
	}

	public void doPost() throws ProviderException
	{
		send("POST");
	}

	public String send(String method) throws ProviderException
	{
		try
		{
			connection = (HttpURLConnection) new URL(options.url).openConnection();
			connection.setRequestMethod(method);
			// Seconds become milliseconds, so 30 gives 30000; HttpURLConnection treats 0 as no
			// timeout.
			connection.setConnectTimeout(options.timeoutSeconds * 1000);
			connection.setReadTimeout(options.timeoutSeconds * 1000);
			// Redirects are followed only when mode is 1.
			connection.setInstanceFollowRedirects(options.mode == 1);
			for (Map.Entry<String, String> header : options.headers.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			if (method.equals("POST"))
			{
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream())
				{
					// A POST with no body sends zero bytes.
					out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode performs the request, so headers and body must be set before this
			// point.
			statusCode = connection.getResponseCode();
			if (listener != null)
				listener.onStatus("HTTP/1.1", statusCode, connection.getResponseMessage());
			// Statuses of 400 and above read the error stream, so the error body is captured too.
			// getErrorStream can return null, hence the check.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null)
				read("gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in);
		}
		catch (IOException ex)
		{
			// Connection, timeout and malformed-URL failures all arrive as IOException. They
			// become code 262146 in the HTTP category with no status.
			throw ErrorFactory.create(262146, ErrorCategory.HTTP, "HTTP request failed: {0}", new Object[]{Utils.messageOf(ex)});
		}
		// For example, a 404 reply becomes code 262146 carrying status 404.
		if (statusCode >= 400)
			throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, statusCode, "HTTP error {0}.", new Object[]{statusCode});
		// With a listener set, nothing reaches the buffer, so the returned text is empty.
		return getResponseText();
	}

	private void read(InputStream in) throws IOException
	{
		// The try block closes the stream, including any GZIP wrapper.
		try (InputStream stream = in)
		{
			if (listener != null)
				listener.onStartTransfer(1);
			byte[] buffer = new byte[8192];
			long offset = 0;
			// offset is the number of bytes before the current chunk: the first chunk starts at 0,
			// the second at 8192 when the first filled the buffer.
			for (int n; (n = stream.read(buffer)) > 0; offset += n)
			{
				if (listener != null)
					listener.onTransfer(1, offset, n, java.util.Arrays.copyOf(buffer, n));
				else
					response.write(buffer, 0, n);
			}
			if (listener != null)
				listener.onEndTransfer(1);
		}
	}

	public String getResponseText()
	{
		// Decoded as UTF-8 whatever charset the server declared.
		return new String(response.toByteArray(), StandardCharsets.UTF_8);
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void close()
	{
		if (connection != null)
			connection.disconnect();
	}
}

/*
 * Reads the status code and the UTF-8 decoded body of an HttpURLConnection into fields.
 */
package ZalraTro;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class RestResponse {
    private int status;
    private String body;

    void receive(HttpURLConnection conn) throws IOException {
        status = conn.getResponseCode();
        // For status 400 and above the body comes from the error stream. That stream can be null,
        // and the body is then an empty string.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}

/*
 * Performs one HTTP request to a fixed URL through HttpURLConnection, then hands the connection to
 * a caller-supplied response object that reads the result.
 */
package ZalraTro;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestRequest {
    private final String url;

    public RestRequest(String url) {
        this.url = url;
    }

    public <R extends RestResponse> R send(R response, String method, byte[] body, int timeout, boolean followRedirects, String... headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // The timeout applies only to reading and is in milliseconds, where 0 means no timeout.
        conn.setReadTimeout(timeout);
        conn.setInstanceFollowRedirects(followRedirects);
        // Headers arrive as name and value pairs. A trailing name without a value is ignored and
        // pairs with a null value are skipped, so (Accept, json, Auth, null) sets only Accept.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                conn.setRequestProperty(headers[i], headers[i + 1]);
            }
        }
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        response.receive(conn);
        return response;
    }
}

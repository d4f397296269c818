/*
 * Holds an access token and OAuth settings, stored under lowercased property names. authorize
 * fetches a token when none is held or when forced. It posts a form to the token URL, using the
 * refresh token when one is set and client credentials otherwise, and keeps access_token from the
 * JSON reply. Failures are appended to the owner's error list instead of being thrown, leaving the
 * token unchanged. setEndpoints supplies the token URL and scope, so it must run before authorize.
 */
package ZalraTro;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class OAuthClient {
    private final Hashtable<String, String> settings = new Hashtable<String, String>();
    private final RestClientBase owner;
    private String accessToken;
    private String tokenUrl;
    private String scope;
    private int flow;

    public OAuthClient(String accessToken, Object authContext, RestClientBase owner) {
        this.accessToken = accessToken;
        this.owner = owner;
    }

    public void setEndpoints(String authUrl, String tokenUrl, String scope) {
        this.tokenUrl = tokenUrl;
        this.scope = scope;
        // Clearing the token makes needsAuthorization true, so the next authorize call fetches a
        // token from the new endpoint.
        accessToken = null;
    }

    public OAuthClient getSettings() {
        return this;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    /**
     * A flow of 0 means OAuth is off.
     */
    public boolean isEnabled() {
        return flow != 0;
    }

    public boolean handles(ConfigProperty property) {
        return Utils.startsWith(property.getName(), "OAuth", true);
    }

    /**
     * Read mode returns the stored value or an empty string. Write mode stores the value, which
     * Hashtable requires to be non-null, and returns an empty string.
     */
    public String configure(ConfigProperty property) {
        String key = property.getName().toLowerCase();
        if (property.isRead()) {
            return Utils.nullToEmpty(settings.get(key));
        }
        settings.put(key, property.getValue());
        return "";
    }

    public boolean needsAuthorization() {
        return Utils.isEmpty(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void authorize(boolean force) {
        if (!force && !needsAuthorization()) {
            return;
        }
        // The lowercase key matches how configure stores a property written as OAuthRefreshToken.
        String refreshToken = settings.get("oauthrefreshtoken");
        // Without a refresh token the form starts grant_type=client_credentials; otherwise it is
        // grant_type=refresh_token followed by the encoded token. Client id and secret are read
        // back through configure.
        String form = "grant_type=" + (Utils.isEmpty(refreshToken) ? "client_credentials" : "refresh_token&refresh_token=" + Utils.urlEncode(refreshToken))
                + "&client_id=" + Utils.urlEncode(configure(new ConfigProperty("OAuthClientId")))
                + "&client_secret=" + Utils.urlEncode(configure(new ConfigProperty("OAuthClientSecret")))
                + "&scope=" + Utils.urlEncode(scope);
        try {
            RestResponse response = new RestRequest(tokenUrl).send(new RestResponse(), "POST", form.getBytes(StandardCharsets.UTF_8), 0, true, "Content-Type", "application/x-www-form-urlencoded");
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (response.getStatus() != 200) {
                throw new IOException("OAuth token request failed (" + response.getStatus() + "): " + response.getBody());
            }
            // A reply without access_token yields an empty string, so needsAuthorization stays
            // true.
            accessToken = new ObjectMapper().readTree(response.getBody()).path("access_token").asText();
        } catch (IOException ex) {
            // JSON parse errors from Jackson are IOException subclasses and land here too.
            owner.getErrors().add(ex);
        }
    }
}

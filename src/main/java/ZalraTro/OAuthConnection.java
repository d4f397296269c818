/*
 * Provides an HTTP connection whose access token is either set directly or fetched by an embedded
 * OAuth client. The constructor points that client at fixed authorization, token and scope
 * endpoints, and reset reapplies them when reinitializeOnReset is set. getConfigValue handles the
 * access and secret keys itself, rejects a fixed list of names and offers every other property to
 * the OAuth client before the base class. Before each write, writeBytes obtains a token through
 * OAuth if none was set directly. Flag events are passed on to the wrapped connection only when
 * that connection implements FlagListener.
 */
package ZalraTro;

import java.util.Vector;

public class OAuthConnection extends RestClientBase<RestRequest, Object, RestResponse> {
    /**
     * The getters below recreate any of these lists if its field is null, so callers always get a
     * non-null Vector.
     */
    private Vector requests = new Vector();
    private Vector responses = new Vector();
    private Vector errors = new Vector();
    private OAuthClient oauth;
    /**
     * Holds only a token set through setAccessToken; writeBytes treats an empty value as meaning
     * no token was given and turns to OAuth.
     */
    private FieldValue tokenStore = new FieldValue();
    /**
     * Set in the constructor only when the connection object implements FlagListener; otherwise
     * onFlags drops every event.
     */
    private FlagListener listener = null;

    public OAuthConnection(Object connection, Object authContext) {
        super(connection, authContext, 2);
        oauth = new OAuthClient((String) null, authContext, this);
        oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
        // reset applies the same endpoints and flow again, so both places must be kept in step.
        oauth.getSettings().setFlow(1);
        if (connection instanceof FlagListener) {
            listener = (FlagListener) connection;
        }
    }

    @Override
    protected RestResponse newResponse() {
        return new RestResponse();
    }

    @Override
    protected Vector getRequests() {
        if (requests == null) {
            requests = new Vector();
        }
        return requests;
    }

    @Override
    protected Vector getResponses() {
        if (responses == null) {
            responses = new Vector();
        }
        return responses;
    }

    @Override
    protected Vector getErrors() {
        if (errors == null) {
            errors = new Vector();
        }
        return errors;
    }

    @Override
    public void setAccessToken(String accessToken) {
        // The token goes into tokenStore as well as the base class, so getAccessToken and
        // writeBytes both see it.
        tokenStore.set(accessToken);
        super.setAccessToken(accessToken);
    }

    @Override
    public String getAccessToken() {
        // Returns only a directly set token; a token fetched in writeBytes is passed to the base
        // class alone and is not returned here.
        return tokenStore.getValue();
    }

    @Override
    public void reset() {
        // The base state is reset first and the local token is then cleared, so the next write
        // falls back to OAuth when it is enabled.
        super.reset();
        tokenStore.clear();
        if (reinitializeOnReset) {
            oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
            oauth.getSettings().setFlow(1);
        }
    }

    @Override
    protected String getConfigValue(ConfigProperty property) throws ParseException {
        // For AccessKey and SecretKey, a read returns the current value; a write stores the
        // property's value and returns an empty string.
        if (property.hasName("AccessKey")) {
            if (property.isRead()) {
                return getAccessKey();
            }
            setAccessKey(property.getValue());
            return "";
        } else if (property.hasName("SecretKey")) {
            if (property.isRead()) {
                return getSecretKey();
            }
            setSecretKey(property.getValue());
            return "";
        } else if (property.hasName("CopyPartRange") || property.hasName("EnableTransferAcceleration") || property.hasName("ProductToken") || property.hasName("ResponseCacheControl") || property.hasName("ResponseContentDisposition") || property.hasName("ResponseContentEncoding") || property.hasName("ResponseContentLanguage") || property.hasName("ResponseContentType") || property.hasName("ResponseExpires") || property.hasName("SessionToken") || property.hasName("UserToken") || property.hasName("UseServerSideEncryption") || property.hasName("UseTransferAcceleration")) {
            throw new ParseException(202, "Unknown config property name \"" + property.getName() + "\".");
        } else if (oauth != null && oauth.handles(property)) {
            return oauth.configure(property);
        } else {
            // A LogLevel write goes to both the OAuth client and the base class; a LogLevel read
            // asks only the base class.
            if (property.hasName("LogLevel")) {
                if (property.isRead()) {
                    return super.getConfigValue(property);
                }
                oauth.configure(property);
                return super.getConfigValue(property);
            }
            return super.getConfigValue(property);
        }
    }

    @Override
    protected void writeBytes(String method, int index, byte[] body, int timeout, boolean followRedirects) {
        // The fetched token is handed only to super, so tokenStore stays empty and this check runs
        // again on every write.
        if (oauth.isEnabled() && tokenStore.length() == 0) {
            if (oauth.needsAuthorization()) {
                oauth.authorize(false);
            }
            super.setAccessToken(oauth.getAccessToken());
        }
        super.writeBytes(method, index, body, timeout, followRedirects);
    }

    @Override
    public void onFlags(int origin, int property, boolean[] context) {
        if (listener != null) {
            listener.onFlags(origin, property, context);
        }
    }
}

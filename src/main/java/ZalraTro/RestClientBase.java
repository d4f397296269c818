/*
 * Abstract REST client base: subclasses supply the request, response and error Vectors and the
 * response factory. send appends a request, and writeBytes sends it, appending either the response
 * or the IOException. A failure is detected by comparing the error count before and after. A
 * Bearer header is added only when authScheme is 2 and a token is set. Settings are keyed by
 * lowercased name. reset clears the token and all three lists, but keeps the settings and keys.
 */
package ZalraTro;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RestClientBase<Q extends RestRequest, C, R extends RestResponse> implements FlagListener {
    protected boolean reinitializeOnReset = true;
    /**
     * 2 selects Bearer token authorization in writeBytes.
     */
    private final int authScheme;
    private final Hashtable<String, String> settings = new Hashtable<String, String>();
    private String accessToken;
    private String accessKey;
    private String secretKey;

    protected RestClientBase(C connection, Object authContext, int authScheme) {
        this.authScheme = authScheme;
    }

    protected abstract R newResponse();

    protected abstract Vector getRequests();

    protected abstract Vector getResponses();

    protected abstract Vector getErrors();

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void reset() {
        accessToken = null;
        getRequests().clear();
        getResponses().clear();
        getErrors().clear();
    }

    public String config(String setting) throws ParseException {
        return getConfigValue(new ConfigProperty(setting));
    }

    /**
     * Same read/write contract as OAuthClient.configure: a read returns the stored value or an
     * empty string, and a write needs a non-null value.
     */
    protected String getConfigValue(ConfigProperty property) throws ParseException {
        String key = property.getName().toLowerCase();
        if (property.isRead()) {
            return Utils.nullToEmpty(settings.get(key));
        }
        settings.put(key, property.getValue());
        return "";
    }

    @SuppressWarnings("unchecked")
    public R send(String method, String url) throws ServiceException {
        // Snapshot of the error count. writeBytes records failures instead of throwing, so growth
        // in the list signals an error.
        int errors = getErrors().size();
        getRequests().add(new RestRequest(url));
        // The request just added is the last one, at index size - 1, sent with no body, no timeout
        // and redirects followed.
        writeBytes(method, getRequests().size() - 1, null, 0, true);
        if (getErrors().size() > errors) {
            // An IOException is not a ServiceException, so the wrapped error has no code and keeps
            // the IOException as cause.
            throw ErrorFactory.wrap((Throwable) getErrors().lastElement());
        }
        // On success the last response is the one writeBytes just added, built by newResponse as
        // type R.
        return (R) getResponses().lastElement();
    }

    protected void writeBytes(String method, int index, byte[] body, int timeout, boolean followRedirects) {
        RestRequest request = (RestRequest) getRequests().elementAt(index);
        // Without scheme 2 or without a token, the Authorization value passed is null.
        String bearer = authScheme == 2 && !Utils.isEmpty(accessToken) ? "Bearer " + accessToken : null;
        try {
            // A response is recorded only when request.send returns normally.
            getResponses().add(request.send(newResponse(), method, body, timeout, followRedirects, "Authorization", bearer));
        } catch (IOException ex) {
            getErrors().add(ex);
        }
    }
}

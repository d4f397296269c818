package ZalraTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a means of fetching a dynamic report from DoubleClick Campaign Manager.
 * It can fetch a report as a string or stream the rows of a report into the sink.
 */
public class ReportFetcher implements HttpListener, CsvListener {
  private CsvParser csvParser = null;
  private Vector rowValues = new Vector();
  private TextDecoder decoder = null;
  private boolean inReportFields = false;
  private boolean httpErrorSeen = false;
  /**
   * Counts rows after the "Report Fields" marker; the first of them is the column header.
   */
  private int headerRowCount = 0;
  /**
   * Holds the first failure raised inside a listener callback, where it cannot be thrown; both
   * request methods rethrow it afterwards.
   */
  private ProviderException error = null;
  protected HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
  /**
   * Must be set before streamReport runs, because endRow builds and commits rows through it.
   */
  protected QueryContext sink = null;
  private String tableName = "";
  /**
   * Set at the "Grand Total:" row; after it, no further rows are committed.
   */
  private boolean grandTotalReached = false;
  
  /**
   * Creates the fetcher with its CSV parser and text decoder.
   */
  public ReportFetcher() {
    csvParser = new CsvParser(this);
    decoder = new TextDecoder();
  }
  
  /**
   * Sends a request for a report as a string.
   * @param source the {@link QueryContext} that is the event source
   * @param method the HTTP method to use for the request
   * @param url the URL with parameters for the request
   * @param jsonBody the JSON body of the request
   * @return the DoubleClick Campaign Manager API response as a string
   * @throws ProviderException if an error occurs
   */
  public String fetchReport(QueryContext source, String method, String url, String jsonBody) throws ProviderException {
    ConnectionSettings connection = (ConnectionSettings)source.getObject("connection");
    String accessToken = connection.getProperty("oauthaccesstoken");
    tableName = source.getString("tablename");
    // Both request methods fail before any network call when no access token is set.
    if (Utils.isEmpty(accessToken))
      throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "An OAuth Access Token must be set to retrieve data from DoubleClick Campaign Manager.", new Object[0]);
    RequestOptions hrc = new RequestOptions(source.getContext(), Metadata.requestSettings(source));
    hrc.setUrl(url);
    hrc.setMode(1);
    hrc.setAcceptEncoding("gzip");
    hrc.setAuthorization("Bearer " + accessToken);
    hrc.setHeader("userAgent", "Examplesoft (gzip)");
    hrc.setContentType("application/json");

    HttpTransfer rc = new HttpTransfer(hrc);
    rc.setBody(jsonBody);
    RestClient hcl = new RestClient();
    String result = null;
    try {
      if (method.equals("GET"))
        result = hcl.get(rc);
      else if (method.equals("POST"))
        result = hcl.post(rc);
      else if (method.equals("DELETE"))
        result = hcl.send(rc, "DELETE");
      else
        throw ErrorFactory.create(327682, "HTTP method unsupported.", new Object[0]);
    } catch (ProviderException ex) {
      // Fatal errors pass through unchanged; otherwise the response body is read for details.
      if (ErrorFactory.isFatal(ex))
        throw ex;
      try {
        result = hcl.lastResponse();
        // 403, 404 and 401 get specific errors; any other status goes to checkResponseError, which
        // always throws.
        if (rc.getStatusCode() == 403)
          throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, rc.getStatusCode(), "Access Denied", new Object[0]);
        if (rc.getStatusCode() == 404)
          throw ErrorFactory.createFromMessage(Utils.messageOf(ex), new Object[0]);
        if (rc.getStatusCode() == 401)
          throw ErrorFactory.toException(new ErrorInfo.Builder().code(196613)
            .property("http.status_code", rc.getStatusCode() + "")
            .category(ErrorCategory.OAUTH)
            .message("Access token expired.")
            .build());
        checkResponseError(result, source, rc.getStatusCode());
      } catch (ProviderException ex2) {
        // Rewraps the error: message-only errors keep their text, HTTP errors keep their status
        // code, and any other error combines both messages.
        if (ErrorFactory.isMessageOnly(ex2))
          throw ErrorFactory.createFromMessage(Utils.messageOf(ex2), new Object[0]);
        if (ErrorFactory.hasHttpStatus(ex2))
          throw ErrorFactory.toException(new ErrorInfo.Builder().category(ErrorCategory.HTTP)
            .property("http.status_code", ErrorFactory.getHttpStatus(ex2))
            .message(Utils.messageOf(ex2))
            .build());
        throw ErrorFactory.create(262146, ErrorCategory.HTTP, ex.getMessage() + " " + ex2.getMessage(), new Object[0]);
      }
    } finally {
      // The transfer is closed on every path, including after a rethrow.
      rc.close();
    }
    // error may have been set by onError during the request even when no exception was thrown.
    if (error != null)
      throw error;
    if (result == null)
      throw ErrorFactory.create(262146, ErrorCategory.HTTP, "The response from DoubleClick Campaign Manager is null or empty.", new Object[0]);
    return result;
  }
  
  /**
   * Sends a request for a report as a stream.
   * @param source the {@link QueryContext} that is the event source
   * @param method the HTTP method to use for the request
   * @param url the URL with parameters for the request
   * @param jsonBody the JSON body of the request
   * @throws ProviderException if an error occurs
   */
  public void streamReport(QueryContext source, String method, String url, String jsonBody) throws ProviderException {
    ConnectionSettings connection = (ConnectionSettings)source.getObject("connection");
    String accessToken = connection.getProperty("oauthaccesstoken");
    tableName = source.getString("tablename");
    if (Utils.isEmpty(accessToken))
      throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "An OAuth Access Token must be set to retrieve data from DoubleClick Campaign Manager.", new Object[0]);
    RequestOptions hrc = new RequestOptions(source.getContext(), Metadata.requestSettings(source));
    hrc.setUrl(url);
    hrc.setMode(1);
    hrc.setAcceptEncoding("gzip");
    hrc.setAuthorization("Bearer " + accessToken);
    hrc.setHeader("userAgent", "Examplesoft (gzip)");

    HttpTransfer rc = new HttpTransfer(hrc);
    rc.setBody(jsonBody);
    // With this fetcher as listener, body data is parsed as CSV and rows go to the sink while the
    // response arrives.
    rc.setListener(this);
    try {
      if (method.equals("GET"))
        rc.doGet();
      else if (method.equals("POST"))
        rc.doPost();
      else
        throw ErrorFactory.fromMessage("HTTP method unsupported.");
    } catch (ProviderException ex) {
      try {
        if (rc.getStatusCode() == 403)
          throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, rc.getStatusCode(), "Access Denied", new Object[0]);
        // The text collected by the decoder is the only copy of the error body in streaming mode.
        checkResponseError(decoder.getText(), source, rc.getStatusCode());
      } catch (ProviderException ex2) {
        // Every failure is reported as an HTTP error carrying the status code and both messages.
        throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, rc.getStatusCode(), ex.getMessage() + " " + ex2.getMessage(), new Object[0]);
      }
    } finally {
      rc.close();
    }
    if (error != null)
      throw error;
  }
  
  /**
   * Checks the DoubleClick Campaign Manager API response for an error.
   * @param result the DoubleClick Campaign Manager API response as a string
   * @param source the {@link QueryContext} that is the event source
   * @param statusCode the HTTP status code from the DoubleClick Campaign Manager API response
   * @throws ProviderException if an error exists in the DoubleClick Campaign Manager API response
   */
  public void checkResponseError(String result, QueryContext source, int statusCode) throws ProviderException {
    // This method always throws, so call it only for a response already known to have failed.
    if (Utils.isEmpty(result))
      throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, statusCode, "The response from DoubleClick Campaign Manager is null or empty.", new Object[0]);
    Hashtable mapping = new Hashtable();
    ArrayList scopes = new ArrayList();
    scopes.add("/");
    // The error message at /json/error/message becomes the "message" column; the first parsed row
    // supplies the text.
    mapping.put("/json/error/message", "message");
    JsonReader parser = new JsonReader(source);
    parser.configure(mapping, scopes, false);
    parser.parse(result);
    ArrayList rows = parser.getElements();
    if (rows.size() < 1)
      throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, statusCode, "Unknown error.", new Object[0]);
    else
      throw ErrorFactory.createHttp(262146, ErrorCategory.HTTP, statusCode, ((Row)rows.get(0)).getValue("message"), new Object[0]);
  }

  @Override
  public void onConnected(int code, String description) {}

  @Override
  public void onConnectionStatus(String event, int code, String description) {}

  @Override
  public void onError(int statusLine, String statusText) {
    // Keeps only the first error; a status of 0 is ignored.
    if (error == null && statusLine != 0)
      error = new ProviderException(statusLine + "", statusText);
  }

  @Override
  public void onDisconnected(int code, String description) {}

  @Override
  public void onHeader(String field, String value) {}

  @Override
  public void onLog(int level, String message, String type) {}

  @Override
  public void onRedirect(String location, boolean[] accept) {}

  @Override
  public void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {}

  @Override
  public void onSslStatus(String message) {}

  @Override
  public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {}

  @Override
  public void onStartTransfer(int direction) {}

  @Override
  public void onStatus(String version, int statusCode, String description) {
    // From a 400 or higher status on, the body is no longer fed to the CSV parser.
    if (statusCode >= 400) {
      httpErrorSeen = true;
    }
  }

  @Override
  public void onEndTransfer(int direction) {
    if (direction == 1) {
      try {
        // A failure while finishing the parse is stored and surfaces after the transfer.
        csvParser.finish();
      } catch (Exception ex) {
        error = new ProviderException("DoubleClick Campaign Manager Error", Utils.messageOf(ex));
      }
    }
  }
  
  @Override
  public void onTransfer(int type, long offset, int size, byte[] data) {
    if (type == 1) {
      try {
        // Data always goes to the decoder, even after an error status, so the error body stays
        // readable.
        decoder.write(data);
        if (!httpErrorSeen) {
          String result = decoder.getText();
          csvParser.feed(result.toCharArray(), 0, result.length());
        }
      } catch (Exception ex) {
        error = new ProviderException("DoubleClick Campaign Manager Error", Utils.messageOf(ex));
      }
    }
  }
  
  @Override
  public void addValue(String value) {
    // "(not set)" and "(unknown)" become null, and so does "-", but only in ReachReport; empty
    // values also become null.
    if ((value.equals("(not set)")) || (value.equals("(unknown)")) || ((Utils.equalsIgnoreCase(tableName, "ReachReport")) && (value.equals("-"))))
      rowValues.add(null);
    else
      rowValues.add(Utils.defaultIfEmpty(value, null));
  }

  @Override
  public void endRow() {
    // Rows before the one whose first cell is "Report Fields" are skipped, and the marker row
    // itself is not emitted.
    if (inReportFields) {
      try {
        headerRowCount++;
        // Neither the header row nor the "Grand Total:" row is committed as data.
        if ((headerRowCount == 1) || ((rowValues.size() > 0) && (rowValues.get(0) != null) && rowValues.get(0).equals("Grand Total:"))) {
          if (headerRowCount == 1) {
            mapColumnIndexes();
          } else {
            grandTotalReached = true;
          }
          rowValues = new Vector();
          return;
        } else {
          if (!grandTotalReached) {
            Row rp = sink.newRow();
            rp.setIndexed(true);
            rp.setColumnIndexes(columnIndexes);
            rp.setValues(rowValues);
            sink.commitRow();
          }
        }
      } catch (ProviderException ex) {
        // Only ProviderException is stored here; other exceptions reach the parser's caller.
        error = ex;
      }
    } else if ((rowValues.size() > 0) && (rowValues.get(0) != null) && (rowValues.get(0).equals("Report Fields"))) {
      inReportFields = true;
    }
    rowValues = new Vector();
  }
  
  /**
   * Maps each column's display name to its position in the header row, for example "Clicks" in
   * ["Date","Clicks"] gives index 1.
   */
  private void mapColumnIndexes() throws ProviderException {
    ColumnInfo[] vcols = Metadata.tableInfo(sink, sink.getString("tablename")).getColumns();
    for (ColumnInfo col : vcols) {
      String dn = col.getProperty("other:displayname");
      // Columns with no display name or not found in the header get no index; for a repeated
      // header name, indexOf returns the first position.
      if (Utils.isEmpty(dn))
        continue;
      if (rowValues.contains(dn)) {
        columnIndexes.put(col.getName(), rowValues.indexOf(dn));
      }
    }
  }
}

/*
 * Fetches one JSON page with an HTTP GET, then turns it into committed context rows through
 * JsonImporter, with this class as the listener. The connection is shaped by the context settings:
 * Timeout, a firewall or proxy, basic proxy authorization, and an SSLCert-based trust check. HTTP
 * error answers are handed to GraphOperation to become API errors. Repeat paths must be set before
 * addColumn is called, because columns are stored relative to them. execute then merges those
 * columns with the request's aggregate pairs and imports every repeat path. Each row gets the
 * paging.next link as Nextpage before it is committed.
 */
package BrileMex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A row source over the Graph API: it GETs a URL and commits one row for each element at its
 * repeat paths, with the aggregates asked for (RelativeAggregateXPaths#, RelativeAggregateXPathName#)
 * in AggregateFormat, and Nextpage from paging.next. The request honours Timeout, the Proxy* and
 * Firewall* settings and SSLCert; the GraphURL entry of Other replaces the Graph API's address.
 */
public abstract class JsonRestOperation implements CommandHandler, RowListener {
  /**
   * Only URLs starting with this address are redirected when Other carries GraphURL.
   */
  private static final String GRAPH = "https://graph.facebook.com/";

  public static final String baseInputsXml = "<input name='AccessToken' desc='The OAuth access token.' />"
      + "<input name='Version' desc='The Graph API version to use.' default='2.5' />";
  public static final String columnInputsXml = "<input name='Other' desc='Other settings; GraphURL=url replaces the address of the Graph API.' />";

  protected RequestContext2 context;
  /**
   * Several paths may be imported in turn; setRepeatXPath replaces them all with one.
   */
  private final List<String> repeatPaths = new ArrayList<String>();
  /**
   * Keys are paths relative to a repeat path, and values are the row column names.
   */
  private final Hashtable<String, String> columns = new Hashtable<String, String>();
  private String rowPrefix = "";
  private String nextPage;
  private int rowCount;

  public void setRepeatXPath(String path) {
    repeatPaths.clear();
    repeatPaths.add(path);
  }

  protected void addRepeatXPath(String path) {
    repeatPaths.add(path);
  }

  /**
   * The prefix of the rows' position in the log.
   */
  public void setRowPrefix(String prefix) {
    rowPrefix = prefix;
  }

  /**
   * Adds the value at the path (within the repeated element) to each row under the name.
   */
  public void addColumn(String path, String name) {
    // Only paths under a repeat path are kept, stored as the remainder: with repeat "/json/data",
    // "/json/data/id" is stored as "/id". Any other path is ignored.
    for (String repeat : repeatPaths) {
      if (path.startsWith(repeat + "/")) {
        columns.put(path.substring(repeat.length()), name);
      }
    }
  }

  /**
   * A date-time or a number of seconds as the Graph API takes it: seconds since the epoch.
   */
  public String encodeParam(String value) throws ActionException {
    return StringUtil.urlEncode(new GraphOperation().toTimestamp(value));
  }

  /**
   * GETs the URL and commits its rows to the context.
   */
  public void execute(RequestContext2 ctx, String url) throws ActionException {
    this.context = ctx;
    String body = get(ctx, url);
    // The copy lets the request's aggregates join the columns for this call only, without building
    // up in the field.
    Hashtable<String, String> all = new Hashtable<String, String>(columns);
    String[] paths = ctx.getParams().getAll("RelativeAggregateXPaths#");
    String[] names = ctx.getParams().getAll("RelativeAggregateXPathName#");
    // Paths and names pair by index; any surplus entry on either side is ignored.
    for (int i = 0; i < paths.length && i < names.length; i++) {
      all.put(paths[i], names[i]);
    }
    List<com.fasterxml.jackson.databind.JsonNode> next = JsonImporter.select(json(body), "/json/paging");
    // A missing paging object or next link leaves nextPage null, so addResult does not set
    // Nextpage.
    nextPage = next.isEmpty() || !next.get(0).has("next") ? null : next.get(0).get("next").asText();
    // Row numbering in the log restarts at 1 on each execute.
    rowCount = 0;
    JsonImporter importer = new JsonImporter(ctx);
    importer.setListener(this);
    for (String path : repeatPaths) {
      // allFields is always true here, so every row also carries all fields of its element.
      importer.importData(body, all, path, true);
    }
  }

  private static com.fasterxml.jackson.databind.JsonNode json(String body) throws ActionException {
    try {
      return new com.fasterxml.jackson.databind.ObjectMapper().readTree(body);
    }
    catch (Exception e) {
      throw new EvaluationException(LocalizedMessages.format(LocalizedMessages.invalidResponse) + " " + e.getMessage());
    }
  }

  public void addResult(RequestContext2 ctx) throws ActionException {
    if (nextPage != null) {
      ctx.set("Nextpage", nextPage);
    }
    // The pre-increment makes the first row log as "Row <prefix>[1]".
    ctx.log("Row " + rowPrefix + "[" + ++rowCount + "]", 5);
    // Nextpage is set before commit so it lands in the row being committed.
    ctx.commit();
  }

  /**
   * The body of the answer; a Graph error answer becomes the error it describes.
   */
  protected static String get(RequestContext2 ctx, String url) throws ActionException {
    String graphUrl = setting(ctx.get("Other"), "GraphURL");
    if (!StringUtil.isNullOrEmpty(graphUrl) && url.startsWith(GRAPH)) {
      // The remainder of the path is appended to GraphURL, with a slash added only when GraphURL
      // lacks one.
      url = graphUrl + (graphUrl.endsWith("/") ? "" : "/") + url.substring(GRAPH.length());
    }
    // The access token value is masked before the URL reaches the log, and the error text below
    // masks it the same way.
    ctx.log("GET " + url.replaceAll("access_token=[^&]*", "access_token=..."), 3);
    try {
      Proxy proxy = proxy(ctx);
      // A null proxy means openConnection without an argument, which leaves the choice to the
      // system's proxy selector.
      HttpURLConnection http = (HttpURLConnection) (proxy == null ? new URL(url).openConnection() : new URL(url).openConnection(proxy));
      // Timeout is in seconds and defaults to 60, giving 60000 ms for both connecting and reading.
      int timeout = 1000 * (int) StringUtil.toLong(ctx.get("Timeout"), 60);
      http.setConnectTimeout(timeout);
      http.setReadTimeout(timeout);
      http.setRequestProperty("Accept", "application/json");
      if (!StringUtil.isNullOrEmpty(ctx.get("ProxyUser"))) {
        http.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString((ctx.get("ProxyUser") + ":" + ctx.get("ProxyPassword")).getBytes(StandardCharsets.UTF_8)));
      }
      // SSLCert matters only for HTTPS connections; plain HTTP ignores it.
      if (http instanceof HttpsURLConnection && !StringUtil.isNullOrEmpty(ctx.get("SSLCert"))) {
        ((HttpsURLConnection) http).setSSLSocketFactory(trusting(ctx.get("SSLCert")));
      }
      int status = http.getResponseCode();
      // Error answers are read from the error stream, which may be null; a null stream gives an
      // empty body.
      InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
      String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (status >= 400) {
        GraphOperation graph = new GraphOperation();
        graph.context = ctx;
        // The trimmed error body and the status line, for example "HTTP 400 Bad Request", go to
        // GraphOperation to be raised as an API error.
        graph.throwApiError(body.trim(), "HTTP " + status + " " + http.getResponseMessage());
      }
      return body;
    }
    catch (ActionException e) {
      throw e;
    }
    catch (Exception e) {
      throw new EvaluationException("The request to " + url.replaceAll("access_token=[^&]*", "access_token=...") + " failed: " + StringUtil.errorMessage(e));
    }
  }

  /**
   * The value of a name=value; entry of a setting such as Other (name in any case).
   */
  private static String setting(String settings, String name) throws ActionException {
    try {
      Hashtable entries = DataUtils.parseProperties(settings);
      for (Enumeration e = entries.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        // Keys match trimmed and in any case, and the value is trimmed; null means the entry is
        // absent.
        if (key.trim().equalsIgnoreCase(name)) {
          return ((String) entries.get(key)).trim();
        }
      }
      return null;
    }
    catch (Exception e) {
      throw new ActionException("Other", "Invalid Other setting: " + e.getMessage());
    }
  }

  /**
   * A SOCKS firewall (FirewallType SOCKS4 or SOCKS5), a tunnel or the proxy server, else direct
   * (or the system's proxy when ProxyAutoDetect is set).
   */
  private static Proxy proxy(RequestContext2 ctx) {
    String firewall = ctx.get("FirewallType");
    // The firewall wins when a server is given and the type is neither null nor NONE.
    if (!StringUtil.isNullOrEmpty(ctx.get("FirewallServer")) && firewall != null && !firewall.equalsIgnoreCase("NONE")) {
      // Any type starting with "SOCKS" defaults to port 1080; other types use an HTTP tunnel on
      // port 80.
      Proxy.Type type = firewall.toUpperCase().startsWith("SOCKS") ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
      return new Proxy(type, new InetSocketAddress(ctx.get("FirewallServer"), (int) StringUtil.toLong(ctx.get("FirewallPort"), type == Proxy.Type.SOCKS ? 1080 : 80)));
    }
    if (!StringUtil.isNullOrEmpty(ctx.get("ProxyServer"))) {
      return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ctx.get("ProxyServer"), (int) StringUtil.toLong(ctx.get("ProxyPort"), 80)));
    }
    // Without a firewall or proxy, ProxyAutoDetect picks the system's proxy (null); otherwise
    // NO_PROXY forces a direct connection.
    return StringUtil.toBoolean(ctx.get("ProxyAutoDetect"), false) ? null : Proxy.NO_PROXY;
  }

  /**
   * Trusts only the server certificate SSLCert names: PEM text, a file holding it, or its SHA-1 or
   * MD5 thumbprint in hex; "*" trusts any certificate.
   */
  private static javax.net.ssl.SSLSocketFactory trusting(final String sslCert) throws Exception {
    final X509Certificate expected;
    // PEM text or the path of a file holding it becomes the expected certificate; any other value
    // is treated as a thumbprint only.
    if (sslCert.contains("-----BEGIN") || new File(sslCert).isFile()) {
      byte[] pem = sslCert.contains("-----BEGIN") ? sslCert.getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(new File(sslCert).toPath());
      expected = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem));
    }
    else {
      expected = null;
    }
    TrustManager trust = new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] chain, String authType) {
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
        try {
          // Colons and spaces are dropped so a thumbprint such as "AB:CD:..." compares with the
          // plain hex digest, in any case.
          String thumb = sslCert.replace(":", "").replace(" ", "");
          // Only the server's own certificate, chain[0], is compared, either whole or by its SHA-1
          // or MD5 digest.
          boolean ok = sslCert.equals("*") || (expected != null && expected.equals(chain[0]))
              || thumb.equalsIgnoreCase(hex(MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded())))
              || thumb.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(chain[0].getEncoded())));
          if (!ok) {
            throw new java.security.cert.CertificateException("The server certificate is not the one SSLCert names.");
          }
        }
        catch (java.security.GeneralSecurityException e) {
          // Digest lookup failures surface as certificate errors, so the handshake fails.
          throw new java.security.cert.CertificateException(e);
        }
      }

      public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }
    };
    SSLContext ssl = SSLContext.getInstance("TLS");
    // Null key managers and a null random leave those parts to the JSSE defaults; only the trust
    // check is replaced.
    ssl.init(null, new TrustManager[] {trust}, null);
    return ssl.getSocketFactory();
  }

  private static String hex(byte[] bytes) {
    StringBuilder s = new StringBuilder();
    for (byte b : bytes) {
      // Masking with 0xff makes negative bytes print as two digits, so byte -1 gives "ff".
      s.append(String.format("%02x", b & 0xff));
    }
    return s.toString();
  }
}

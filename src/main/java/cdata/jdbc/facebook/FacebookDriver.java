/*
 * Registers a JDBC driver with DriverManager when the class loads, and turns a matching URL plus a
 * Properties map into a connection. connect checks the URL with acceptsURL and takes the text
 * after the prefix and its separator. It copies the caller's properties under normalized keys,
 * sets each known setting on a Request with a default when it is missing, then applies the entries
 * DataUtils.parseProperties returns for the URL text on top. Only after that does it initialize
 * the Request and pass it to StatementFactory. getPropertyInfo repeats the same prefix split and
 * defaults, gives URL values priority at insertion, and returns the merged set sorted by name.
 */
package cdata.jdbc.facebook;

import BrileMex.DriverException;
import BrileMex.DataUtils;
import BrileMex.RuntimeKeyChecker;
import BrileMex.StatementFactory;
import BrileMex.MessageFormatter;
import BrileMex.Request;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds no instance state; every method works only from its arguments and the static prefixes, so
 * one registered instance can serve all callers.
 */
public class FacebookDriver implements Driver {

  /**
   * acceptsURL lowercases the URL before matching, so these prefixes must stay lowercase; connect
   * and getPropertyInfo also cut the settings text right after them.
   */
  private static final String rssbusUrlPrefix = "jdbc:rssbus:facebook";
  private static final String cdataUrlPrefix = "jdbc:cdata:facebook";
  private static final String urlPrefix = "jdbc:facebook";

  static {
    // The message language is set before registration, so it is in place before DriverManager can
    // hand out connections; a failed registration is swallowed, so class loading still succeeds
    // and the driver is simply not registered.
    MessageFormatter.setLanguage("en");
    try {
      DriverManager.registerDriver(new FacebookDriver());
    }
    catch (java.lang.Exception e) { }
  }

  public static String getRTK() {
    String output = null;
    try {
      // Any exception from the key check is discarded and a null result becomes the empty string,
      // so callers always get a non-null String.
      output = RuntimeKeyChecker.checkMachineKey(13, (new FacebookDriver()).getClass(), new int[]{0});
    }
    catch (java.lang.Exception e) { }

    if (output == null) {
      output = "";
    }
    return output;
  }

  public boolean acceptsURL(String url) throws SQLException {
    if (url == null) {
      return false;
    }
    // Lowercasing makes the match case-insensitive: jdbc:FaceBook:Timeout=5 is accepted.
    String lUrl = url.toLowerCase();
    // The prefix must end the URL or be followed by ':', so that other drivers' URLs (such as
    // jdbc:facebookads:) are left to them.
    lUrl = lUrl + ":";
    return (lUrl.startsWith(rssbusUrlPrefix + ":") || lUrl.startsWith(cdataUrlPrefix + ":") || (lUrl.startsWith(urlPrefix + ":") &&  (!lUrl.startsWith(urlPrefix + ":\\") && !lUrl.startsWith(urlPrefix + "://"))));
  }

  /**
   * Convenience overload outside the Driver interface; it behaves as connect with an empty
   * property set.
   */
  public Connection connect(String url) throws SQLException {
    return connect(url, new Properties());
  }

  public Connection connect(String url, Properties info) throws SQLException {
    // Returning null rather than throwing for a foreign URL follows the Driver contract and lets
    // DriverManager try the next driver; a null URL also ends here.
    if (!acceptsURL(url)) {
      return null;
    }

    String dsn = "";
    // The +1 skips the character after the prefix, which acceptsURL has ensured is ':';
    // jdbc:facebook:Timeout=30 gives Timeout=30, and a URL equal to a prefix leaves dsn empty. No
    // prefix begins another, so at most one branch matches.
    if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length()) {
      dsn = url.substring(rssbusUrlPrefix.length() + 1);
    }
    else if (url.toLowerCase().startsWith(urlPrefix) && url.length() > urlPrefix.length()) {
      dsn = url.substring(urlPrefix.length() + 1);
    }
    else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
      dsn = url.substring(cdataUrlPrefix.length() + 1);
    }

    Request request = null;
    try {
      // A failure building the Request is rethrown as DriverException carrying only the message
      // text.
      request = new Request("JDBC Driver");
    }
    catch (java.lang.Exception e) { throw new DriverException(e.getMessage()); }

    // Property names are normalized: spaces removed, lower case
    Properties connectionProps = new Properties();
    // info must not be null here, unlike in getPropertyInfo, and each key is cast to String; this
    // loop sits outside the try, so a failure here is not wrapped in DriverException. Example:
    // Proxy Server becomes proxyserver.
    for (Iterator i = info.keySet().iterator(); i.hasNext();) {
      String key = (String)i.next();
      connectionProps.put(key.replace(" ", "").toLowerCase(), info.get(key));
    }
    try {
// The full URL, prefix included, is stored on the request, apart from the dsn parsed below.
request.url = url;

// Only the listed names are read from the normalized map, each with its default when absent; any
// other key passed in info is not forwarded, though the same key given in the URL is. Values,
// including numbers such as 60 and booleans, are passed as text.
request.setProperty("AggregateFormat", connectionProps.getProperty("aggregateformat", "JSON"));

      request.setProperty("AuthenticateAsPage", connectionProps.getProperty("authenticateaspage", ""));

      request.setProperty("AutoCache", connectionProps.getProperty("autocache", "false"));

      request.setProperty("CacheConnection", connectionProps.getProperty("cacheconnection", ""));

      request.setProperty("CacheDriver", connectionProps.getProperty("cachedriver", ""));

      request.setProperty("CacheLocation", connectionProps.getProperty("cachelocation", ""));

      request.setProperty("CacheMetadata", connectionProps.getProperty("cachemetadata", "false"));

      request.setProperty("FirewallPassword", connectionProps.getProperty("firewallpassword", ""));

      request.setProperty("FirewallPort", connectionProps.getProperty("firewallport", ""));

      request.setProperty("FirewallServer", connectionProps.getProperty("firewallserver", ""));

      request.setProperty("FirewallType", connectionProps.getProperty("firewalltype", "NONE"));

      request.setProperty("FirewallUser", connectionProps.getProperty("firewalluser", ""));

      request.setProperty("InitiateOAuth", connectionProps.getProperty("initiateoauth", "OFF"));

      request.setProperty("Location", connectionProps.getProperty("location", ""));

      request.setProperty("Logfile", connectionProps.getProperty("logfile", ""));

      request.setProperty("MaxLogFileSize", connectionProps.getProperty("maxlogfilesize", ""));

      request.setProperty("OAuthAccessToken", connectionProps.getProperty("oauthaccesstoken", ""));

      request.setProperty("OAuthCallbackURL", connectionProps.getProperty("oauthcallbackurl", ""));

      request.setProperty("OAuthClientId", connectionProps.getProperty("oauthclientid", ""));

      request.setProperty("OAuthClientSecret", connectionProps.getProperty("oauthclientsecret", ""));

      // The default path is passed as literal text; nothing in this method expands %APPDATA%.
      request.setProperty("OAuthSettingsLocation", connectionProps.getProperty("oauthsettingslocation", "%APPDATA%\\Acme\\Facebook Data Provider\\OAuthSettings.txt"));

      request.setProperty("Offline", connectionProps.getProperty("offline", "false"));

      request.setProperty("Other", connectionProps.getProperty("other", ""));

      request.setProperty("ProxyAuthScheme", connectionProps.getProperty("proxyauthscheme", ""));

      request.setProperty("ProxyAutoDetect", connectionProps.getProperty("proxyautodetect", "True"));

      request.setProperty("ProxyPassword", connectionProps.getProperty("proxypassword", ""));

      request.setProperty("ProxyPort", connectionProps.getProperty("proxyport", ""));

      request.setProperty("ProxyServer", connectionProps.getProperty("proxyserver", ""));

      request.setProperty("ProxySSLType", connectionProps.getProperty("proxyssltype", ""));

      request.setProperty("ProxyUser", connectionProps.getProperty("proxyuser", ""));

      request.setProperty("PseudoColumns", connectionProps.getProperty("pseudocolumns", ""));

      request.setProperty("QueryCache", connectionProps.getProperty("querycache", ""));

      request.setProperty("Readonly", connectionProps.getProperty("readonly", "false"));

      // The RTK value comes only from the supplied properties or the URL; getRTK is not consulted
      // here.
      request.setProperty("RTK", connectionProps.getProperty("rtk", ""));

      request.setProperty("SearchTerms", connectionProps.getProperty("searchterms", ""));

      request.setProperty("SSLCert", connectionProps.getProperty("sslcert", ""));

      request.setProperty("Tables", connectionProps.getProperty("tables", ""));

      request.setProperty("Target", connectionProps.getProperty("target", ""));

      request.setProperty("Timeout", connectionProps.getProperty("timeout", "60"));

      request.setProperty("Verbosity", connectionProps.getProperty("verbosity", "1"));

      request.setProperty("Version", connectionProps.getProperty("version", "2.5"));

      // Properties given in the URL override those passed in info
      Hashtable props = DataUtils.parseProperties(dsn);
      Enumeration en = props.keys();
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        // Values are trimmed, but keys only lose their spaces and keep their case, unlike the
        // lowercased info keys; a null value would throw inside the try and surface as
        // DriverException.
        String value = ((String)props.get(key)).trim();
request.setProperty(key.replace(" ", ""), value);
      }
      // initialize runs only after every default and URL override is set, so it sees the final
      // values; any exception from it or from createConnection becomes a DriverException with the
      // message only.
      request.initialize();
      return StatementFactory.createConnection(request);
    }
    catch (java.lang.Exception e) { throw new DriverException(e.getMessage()); }
  }

  /**
   * Both methods return 0, so the driver reports version 0.0.
   */
  public int getMajorVersion() {
    return 0;
  }

  public int getMinorVersion() {
    return 0;
  }

  /**
   * Builds the property list shown to tools: URL entries win over info, info wins over the
   * defaults below, and the result is sorted by lowercased name. A null info is replaced by an
   * empty one.
   */
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    if (info == null) {
      info = new Properties();
    }

    String dsn = "";
    // Same prefix split as in connect: the text after the prefix and its separator, or empty.
    if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length()) {
      dsn = url.substring(rssbusUrlPrefix.length() + 1);
    }
    else if (url.toLowerCase().startsWith(urlPrefix) && url.length() > urlPrefix.length()) {
      dsn = url.substring(urlPrefix.length() + 1);
    }
    else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
      dsn = url.substring(cdataUrlPrefix.length() + 1);
    }

    Hashtable props = new Hashtable();

    // This test is case-sensitive, unlike acceptsURL, so for jdbc:FaceBook:Timeout=5 the dsn is
    // cut but never parsed and no URL entries are listed.
    if (url != null && (url.startsWith(urlPrefix) || url.startsWith(rssbusUrlPrefix) || url.startsWith(cdataUrlPrefix))) {
      try {
        props = DataUtils.parseProperties(dsn);
      }
      catch (java.lang.Exception e) { throw new DriverException(e.getMessage()); }
    }

    // Keys are normalized as in connect, lowercased with spaces removed, so they line up with the
    // lowercased names checked below.
    Hashtable connectionProps = new Hashtable();
    Enumeration en = props.keys();
    while (en.hasMoreElements()) {
      String key = (String)en.nextElement();
      String value = ((String)props.get(key)).trim();
      connectionProps.put(key.replace(" ", "").toLowerCase(), value);
    }


      String name = "";
      String value = "";

      name = "AggregateFormat";
      // info is read with the exact lowercase key and, unlike in connect, its keys are not
      // normalized first, so an entry stored as AggregateFormat or Aggregate Format is missed and
      // JSON is listed instead.
      value = info.getProperty("aggregateformat", "JSON");
      // URL keys are stored lowercased, so a URL key in any case stops the default from being added.
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "AuthenticateAsPage";
      value = info.getProperty("authenticateaspage", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "AutoCache";
      value = info.getProperty("autocache", "false");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "CacheConnection";
      value = info.getProperty("cacheconnection", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "CacheDriver";
      value = info.getProperty("cachedriver", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "CacheLocation";
      value = info.getProperty("cachelocation", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "CacheMetadata";
      value = info.getProperty("cachemetadata", "false");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "FirewallPassword";
      value = info.getProperty("firewallpassword", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "FirewallPort";
      value = info.getProperty("firewallport", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "FirewallServer";
      value = info.getProperty("firewallserver", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "FirewallType";
      value = info.getProperty("firewalltype", "NONE");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "FirewallUser";
      value = info.getProperty("firewalluser", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "InitiateOAuth";
      value = info.getProperty("initiateoauth", "OFF");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Location";
      value = info.getProperty("location", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Logfile";
      value = info.getProperty("logfile", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "MaxLogFileSize";
      value = info.getProperty("maxlogfilesize", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "OAuthAccessToken";
      value = info.getProperty("oauthaccesstoken", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "OAuthCallbackURL";
      value = info.getProperty("oauthcallbackurl", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "OAuthClientId";
      value = info.getProperty("oauthclientid", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "OAuthClientSecret";
      value = info.getProperty("oauthclientsecret", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "OAuthSettingsLocation";
      value = info.getProperty("oauthsettingslocation", "%APPDATA%\\Acme\\Facebook Data Provider\\OAuthSettings.txt");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Offline";
      value = info.getProperty("offline", "false");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Other";
      value = info.getProperty("other", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyAuthScheme";
      value = info.getProperty("proxyauthscheme", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyAutoDetect";
      value = info.getProperty("proxyautodetect", "True");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyPassword";
      value = info.getProperty("proxypassword", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyPort";
      value = info.getProperty("proxyport", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyServer";
      value = info.getProperty("proxyserver", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxySSLType";
      value = info.getProperty("proxyssltype", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "ProxyUser";
      value = info.getProperty("proxyuser", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "PseudoColumns";
      value = info.getProperty("pseudocolumns", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "QueryCache";
      value = info.getProperty("querycache", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Readonly";
      value = info.getProperty("readonly", "false");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "RTK";
      value = info.getProperty("rtk", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "SearchTerms";
      value = info.getProperty("searchterms", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "SSLCert";
      value = info.getProperty("sslcert", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Tables";
      value = info.getProperty("tables", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Target";
      value = info.getProperty("target", "");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Timeout";
      value = info.getProperty("timeout", "60");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Verbosity";
      value = info.getProperty("verbosity", "1");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }
      name = "Version";
      value = info.getProperty("version", "2.5");
      if (!connectionProps.containsKey(name.toLowerCase())) {
        connectionProps.put(name.toLowerCase(), value);
      }

    // Names are lowercased and sorted, so the result is in alphabetical order.
    java.util.List names = new ArrayList();
    // Keys are already lowercase, so this toLowerCase changes nothing; URL keys outside the listed
    // names are included too, so the array can hold more entries than the defaults.
    en = connectionProps.keys();
    while (en.hasMoreElements()) {
      names.add(((String)en.nextElement()).toLowerCase());
    }
    Collections.sort(names);

    java.util.List infos = new ArrayList();
    for (int i = 0; i < names.size(); i++) {
      name = (String)names.get(i);
      value = (String)connectionProps.get(name);
      // The user and password keys get a trailing space.
      if (name.equalsIgnoreCase("user")) {
        name += " ";
      }
      else if (name.equalsIgnoreCase("password")) {
        name += " ";
      }
      infos.add(toPropertyInfo(name, value));
    }

    return (DriverPropertyInfo[])infos.toArray(new DriverPropertyInfo[0]);
  }

  private DriverPropertyInfo toPropertyInfo(String name, String value) {
    // Passing null and then assigning value gives the same result as passing value to the
    // constructor; description and choices stay null and required stays false.
    DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
    dpi.value = value;
    return dpi;
  }

  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
    // Always throws, so callers asking for the parent logger must handle
    // SQLFeatureNotSupportedException.
    throw new java.sql.SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
  }

  public boolean jdbcCompliant() {
    // Reports that the driver does not claim full JDBC compliance.
    return false;
  }
}

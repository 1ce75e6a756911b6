/*
 * Holds one HTTP cookie's name, value, expiry, domain, path, secure flag and discard flag. parse
 * builds a cookie from a header value through CookieParser. The other constructors build a cookie
 * directly. Two cookies are equal when name, domain and path match, so a cookie with the same name
 * under another path counts as distinct, while hashing uses the name alone.
 */
package BrileMex;

import java.util.Vector;

public class BrowserCookie extends CookieBase {

    private String  domain = "";
    private String  expires = "";
    private String  name = "";
    private String  path = "";
    private boolean secure = false;
    private String  value = "";
    private boolean discard = false;


    public static BrowserCookie parse(String headerValue) {

        BrowserCookie cookie = null;

        // The first parsed pair gives the name and value, and the attributes are looked up by name
        // across all parsed pairs. An empty result leaves cookie null, and parse returns that
        // null.
        Vector cookies = CookieParser.parseAll(headerValue);

        if (cookies.size() > 0) {

            CookieParser parser = (CookieParser)cookies.elementAt(0);

            String name = parser.getName();
            String value = parser.getValue();
            String expires = CookieParser.findValue(cookies, "expires");
            String domain = CookieParser.findValue(cookies, "domain");
            String path = CookieParser.findValue(cookies, "path");
            boolean secure = CookieParser.hasFlag(cookies, "secure");

            // Parsed cookies get discard false, while cookies built from the other constructors
            // get discard true.
            cookie = new BrowserCookie(name, value, expires, domain, path, secure, false);

        }

        return cookie;

    }


    public BrowserCookie() {

        // Every field starts as an empty string or false, except discard.
        this("", "", "", "", "", false, true);

    }


    public BrowserCookie(String name, String value) {

        this(name, value, "", "", "", false, true);

    }


    public BrowserCookie(String name, String value, String expires, String domain, String path, boolean secure, boolean discard) {

        this.name = name;
        this.value = value;
        this.expires = expires;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.discard = discard;

    }


    public String getName() {

        return this.name;

    }


    public String getValue() {

        return this.value;

    }


    public String getExpires() {

        return this.expires;

    }


    public String getDomain() {

        return this.domain;

    }


    public String getPath() {

        return this.path;

    }


    public boolean isSecure() {

        return this.secure;

    }


    public void setName(String name) {

        this.name = name;

    }


    public void setValue(String value) {

        this.value = value;

    }


    public boolean isDiscard() {

        return this.discard;

    }


    @Override
    public boolean equals(Object o) {

        // Comparing with a String checks only the name, so a cookie equals its own name string.
        if (o instanceof String) {

            return this.name.equals(o);

        } else if (o instanceof BrowserCookie) {

            BrowserCookie cookie = (BrowserCookie)o;

            // Value, expiry and secure flag are ignored, so a cookie named a with value 1 equals
            // one named a with value 2 when domain and path match.
            return name.equals(cookie.name) && domain.equals(cookie.domain) && path.equals(cookie.path);

        } else {

            return super.equals(o);

        }

    }


    @Override
    public int hashCode() {

        // The name alone, so that cookies (and the name string) that are equal hash alike.
        return name.hashCode();

    }


    @Override
    public String toString() {

        return this.name + "=" + this.value;

    }


    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();

    }

}

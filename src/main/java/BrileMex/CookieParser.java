/*
 * Parses one Set-Cookie header into ordered name/value parts. parseAll splits at ';' and at the
 * first '=' of each part, trimming both sides, so "a=b=c" gives name a and value "b=c". Index 0 of
 * the returned Vector is always the cookie itself. findValue and hasFlag search only from index 1
 * on, so a cookie named like an attribute is never taken for one.
 */
package BrileMex;

import java.util.Vector;

/**
 * One "name=value" part of a Set-Cookie header. The first part of a header is the cookie, the
 * parts after it are its attributes (Expires, Domain, Path, Secure, ...).
 */
class CookieParser {

    private String name;
    private String value;


    private CookieParser(String name, String value) {

        this.name = name;
        this.value = value;

    }


    /**
     * Splits a header at ';' into its parts; a part with no '=' has an empty value. A null header,
     * or one whose first part has no name, gives no parts.
     */
    public static Vector parseAll(String header) {

        Vector parts = new Vector();
        if (header == null) {
            return parts;
        }
        // String.split drops trailing empty pieces, so a final ';' adds no part.
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            String name = (eq < 0 ? part : part.substring(0, eq)).trim();
            // Empty-named pieces are skipped once the cookie is known: "a=1; ; Path=/" gives a=1
            // and Path=/. A first piece with no name, as in "=x; Path=/" or an empty header, ends
            // parsing with no parts.
            if (name.length() > 0) {
                parts.addElement(new CookieParser(name, eq < 0 ? "" : part.substring(eq + 1).trim()));
            } else if (parts.isEmpty()) {
                return parts;
            }
        }
        return parts;

    }


    /**
     * The value of the attribute named attr (any case), or "" when it is absent.
     */
    public static String findValue(Vector parts, String attr) {

        // The first matching attribute wins: "a=1; Path=/x; path=/y" gives "/x" for "Path".
        for (int i = 1; i < parts.size(); i++) {
            CookieParser part = (CookieParser)parts.elementAt(i);
            if (part.name.equalsIgnoreCase(attr)) {
                return part.value;
            }
        }
        return "";

    }


    /**
     * True when an attribute with the name (any case) appears after the cookie, whether or not it
     * has a value; used for flags such as Secure.
     */
    public static boolean hasFlag(Vector parts, String attr) {

        for (int i = 1; i < parts.size(); i++) {
            if (((CookieParser)parts.elementAt(i)).name.equalsIgnoreCase(attr)) {
                return true;
            }
        }
        return false;

    }


    public String getName() {

        return this.name;

    }


    public String getValue() {

        return this.value;

    }

}

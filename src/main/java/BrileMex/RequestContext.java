/*
 * Plain data holder with public host, path, headers and session fields and no behavior.
 */
package BrileMex;

import java.util.Hashtable;

public class RequestContext {
    public String host;

    public String path;

    public Hashtable headers;

    public SessionInfo session;
}

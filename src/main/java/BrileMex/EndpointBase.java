/*
 * Gives the JSON REST operation three other method names for the object lookups: reading an input
 * with null taken as empty, running a request at a URL, and encoding a parameter. It also sets the
 * row path from an object path.
 */
package BrileMex;

/**
 * The Graph row source under the names the object lookups use.
 */
public abstract class EndpointBase extends JsonRestOperation {
  /**
   * The input, or "" when it is not set.
   */
  public String getInput(String name, RequestContext2 ctx) {
    // An input that is not set reads as "", so callers can test its length without a null check.
    String value = ctx.get(name);
    return value == null ? "" : value;
  }

  public void applyUrl(RequestContext2 ctx, String url) throws ActionException {
    execute(ctx, url);
  }

  public String toParamValue(String value) throws ActionException {
    return encodeParam(value);
  }

  /**
   * The rows are the members of the object at the path (an ids= answer holds one object per id).
   */
  public void addPathSuffix(String path) {
    setRepeatXPath(path + "/*");
  }
}

/*
 * Gives the JSON REST operation other names for setting row paths, running a request and encoding
 * parameters, and holds its info XML fragments as constants.
 */
package BrileMex;

/**
 * The Graph row source under the names the insights builder uses.
 */
public abstract class GraphSearchBase extends JsonRestOperation {
  /**
   * The same XML fragments as baseInputsXml and columnInputsXml, under other names.
   */
  public static final String baseInputInfo = baseInputsXml;
  public static final String extraInputInfo = columnInputsXml;

  protected RequestContext2 requestContext;

  public void setXPath(String path) {
    setRepeatXPath(path);
  }

  /**
   * The elements at this path are rows too.
   */
  public void addXPath(String path) {
    // Unlike setXPath, this adds a path and keeps the paths already set.
    addRepeatXPath(path);
  }

  public void runRequest(RequestContext2 ctx, String url) throws ActionException {
    execute(ctx, url);
  }

  public String toUrlValue(String value) throws ActionException {
    return encodeParam(value);
  }
}

/*
 * Collects the connection URL and properties before a connection opens; initialize is called after
 * every property is set, to reject non-numeric values of the numeric properties.
 */
package BrileMex;

import java.util.Map;
import java.util.TreeMap;

/**
 * A connection request: the URL and the connection properties. Property names are matched in any
 * case, so a later value under any spelling replaces an earlier one.
 */
public class Request {
  /**
   * The connection property naming the folder of the schema (.rsd) files.
   */
  public static final String SCHEMA_KEY = "Location";

  /**
   * Connection properties that must hold a whole number when they are set.
   */
  private static final String[] numericProperties = {"Timeout", "Verbosity", "MaxLogFileSize"};

  /**
   * Public and mutable, unlike the agent, which is fixed at construction.
   */
  public String url;
  private final String agent;
  /**
   * With a case-insensitive TreeMap a put under "timeout" after "Timeout" replaces the value but
   * keeps the key spelled "Timeout".
   */
  private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  public Request(String agent) {
    this.agent = agent;
  }

  public String getAgent() {
    return agent;
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  public String getProperty(String name) {
    return properties.get(name);
  }

  /**
   * The live map is returned, so changes made through it change this request.
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Checks the properties once all are set.
   */
  public void initialize() throws Exception {
    for (String name : numericProperties) {
      String value = getProperty(name);
      // Values are trimmed first: an unset, empty or blank value passes, " 30 " passes, and "-5"
      // or "1.5" fails.
      if (value != null && value.trim().length() > 0 && !value.trim().matches("\\d+")) {
        throw new Exception("The value [" + value + "] of the connection property " + name + " is not a whole number.");
      }
    }
  }
}

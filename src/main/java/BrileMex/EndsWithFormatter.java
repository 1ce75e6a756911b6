/*
 * Picks one of two given texts by whether the value ends with a suffix.
 */
package BrileMex;

/**
 * endswith(suffix, iftrue, iffalse): iftrue when the value ends with the suffix, else iffalse.
 */
public class EndsWithFormatter extends BaseFormatter {
  @Override
  public String formatValue(String value, String[] params) throws ActionException {
    // A null value or a null suffix selects params[2]; params must hold at least three entries.
    return value != null && params[0] != null && value.endsWith(params[0]) ? params[1] : params[2];
  }
}

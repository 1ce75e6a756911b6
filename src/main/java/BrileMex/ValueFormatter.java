package BrileMex;

/**
 * A script formatter: "[value | name(params)]" gives formatValue(value, params).
 */
public abstract class ValueFormatter {
  public abstract String formatValue(String value, String[] params) throws ActionException;
}

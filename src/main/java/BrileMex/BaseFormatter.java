/*
 * A ValueFormatter whose formatValue returns value unchanged and never reads params.
 */
package BrileMex;

/**
 * Another name of the formatter role (ValueFormatter). A subclass that gives no formatValue
 * leaves the value as it is.
 */
public class BaseFormatter extends ValueFormatter {
  public String formatValue(String value, String[] params) throws ActionException {
    return value;
  }
}

package BrileMex;

/**
 * Another name of the formatter role (ValueFormatter). Its subclasses give format or evaluate;
 * one that gives neither leaves the value as it is.
 */
public class BaseFormatter extends ValueFormatter {
  public String formatValue(String value, String[] params) throws ActionException {
    return format(value, params);
  }

  public String format(String value, String[] params) throws ActionException {
    return evaluate(value, params);
  }

  public String evaluate(String value, String[] params) throws ActionException {
    return value;
  }
}

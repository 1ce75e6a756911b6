/*
 * Parses the numeric arguments of SQL functions and raises their shared error when one is not a
 * number.
 */
package BrileMex;

/**
 * Reads the numeric arguments of the SQL functions.
 */
public class NumericArgs {
  /**
   * Stores the number the text gives in out[0]; false when it gives none.
   */
  public static boolean tryParseDouble(String value, double[] out) {
    try {
      // Double.parseDouble also accepts text such as "NaN", "Infinity" or "1e3". A null value, a
      // null or empty out array or bad text all end in a RuntimeException and return false,
      // leaving out[0] unchanged.
      out[0] = Double.parseDouble(value.trim());
      return true;
    }
    catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * Always throws the function's error for a value that is not a number.
   */
  public static void reportInvalid(String function, String value) throws ActionException {
    throw ErrorFactory.create(function, "The value {0} is not a valid number.", value);
  }
}

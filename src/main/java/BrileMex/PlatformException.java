/*
 * Passes a numeric code and a message to the ProviderException2 base, and turns any exception into
 * text that is never null.
 */
package BrileMex;

/**
 * An error of the platform layer, with a numeric code.
 */
public class PlatformException extends ProviderException2 {
  public PlatformException(int code, String message) {
    super(code, message);
  }

  /**
   * The message of an error, or its class name when it has none.
   */
  public static String describe(Exception e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }
}

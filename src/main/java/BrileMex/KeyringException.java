/*
 * Unchecked error carrying a numeric code. Every constructor hands its arguments straight to the
 * base class, and the accessor and helper pass calls on without adding behaviour.
 */
package BrileMex;

/**
 * An unchecked error with a numeric code.
 */
public class KeyringException extends ProviderException2 {
  public KeyringException(int code, String message) {
    super(code, message);
  }

  public KeyringException(Throwable cause, int code, String message) {
    super(cause, code, message);
  }

  public KeyringException(String message) {
    super(message);
  }

  /**
   * The code and message come from the cause.
   */
  public KeyringException(Throwable cause) {
    super(cause);
  }

  /**
   * Reads the same code the base class stores, so both accessors always agree.
   */
  public int getCode() {
    return getErrorCode();
  }

  /**
   * The message of an error, or its class name when it has none.
   */
  public static String describe(Exception e) {
    return PlatformException.describe(e);
  }
}

/*
 * Carries an integer code beside the message through ProviderException2's constructors. getCode
 * returns the parent's getErrorCode under the name this type's callers use.
 */
package BrileMex;

/**
 * An unchecked error with a numeric code.
 */
public class CipherException extends ProviderException2 {
  public CipherException(int code, String message) {
    super(code, message);
  }

  public CipherException(Throwable cause, int code, String message) {
    super(cause, code, message);
  }

  public CipherException(String message) {
    super(message);
  }

  /**
   * The code and message come from the cause.
   */
  public CipherException(Throwable cause) {
    super(cause);
  }

  public int getCode() {
    return getErrorCode();
  }
}

/*
 * A thin wrapper over ProviderException2 whose constructors pass straight through. getCode exposes
 * the inherited error code under another name.
 */
package BrileMex;

/**
 * An unchecked error with a numeric code.
 */
public class SqlException extends ProviderException2 {
  public SqlException(int code, String message) {
    super(code, message);
  }

  public SqlException(Throwable cause, int code, String message) {
    super(cause, code, message);
  }

  public SqlException(String message) {
    super(message);
  }

  /**
   * The code and message come from the cause.
   */
  public SqlException(Throwable cause) {
    super(cause);
  }

  public int getCode() {
    return getErrorCode();
  }
}

/*
 * Unchecked exception that carries an integer error code next to its message. When built from a
 * cause, it takes the code and message from the cause if that is a ProviderException2, and
 * otherwise uses code 700 and a "System error: " message.
 */
package BrileMex;

/**
 * A standard provider exception base.
 **/
public class ProviderException2 extends RuntimeException {
  public static String messageOf(Throwable th) {
    return th.getMessage();
  }

  public static int codeOf(Throwable th) {
    return codeFromCause(th);
  }

  private static int codeFromCause(Throwable cause) {
    if (cause instanceof ProviderException2) {
      return ((ProviderException2) cause).getErrorCode();
    } else {
      // Any other throwable maps to 700, and so does null, since instanceof is false for null.
      return 700;
    }
  }

  private static String messageFromCause(Throwable cause) {
    if (cause instanceof ProviderException2) {
      return ((ProviderException2) cause).getMessage();
    } else {
      // The cause must not be null here, because messageOf calls getMessage on it.
      return "System error: " + messageOf(cause);
    }
  }

  private int errorCode = 0;

  public ProviderException2(Throwable cause, int errorCode, String msg) {
    super(msg, cause);
    this.errorCode = errorCode;
  }

  public ProviderException2(int errorCode, String msg) {
    this(null, errorCode, msg);
  }

  public ProviderException2(String msg) {
    this(0, msg);
  }

  public ProviderException2(Throwable cause, String msg) {
    this(cause, codeFromCause(cause), msg);
  }

  public ProviderException2(Throwable cause) {
    this(cause, messageFromCause(cause));
  }

  public int getErrorCode() {
    return errorCode;
  }
}

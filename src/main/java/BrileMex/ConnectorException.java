/*
 * Carries a code alongside the standard message and optional cause, so callers can tell failures
 * apart without parsing the text.
 */
package BrileMex;

/**
 * The error of a connector operation: a code (or the name of what failed) and a message.
 */
public class ConnectorException extends Exception {
  private final String code;

  public ConnectorException(String code, String message) {
    super(message);
    this.code = code;
  }

  public ConnectorException(String code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}

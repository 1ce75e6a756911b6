/*
 * Passes a code, a message and an optional cause unchanged to ConnectorException, and adds no
 * state of its own.
 */
package BrileMex;

/**
 * The error of a script action, a formatter or a function: the source that failed and a message.
 */
public class ActionException extends ConnectorException {
  public ActionException(String code, String message) {
    super(code, message);
  }

  public ActionException(String code, String message, Throwable cause) {
    super(code, message, cause);
  }
}

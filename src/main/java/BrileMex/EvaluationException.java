/*
 * Turns a message or a cause into an ActionException for evaluation failures.
 */
package BrileMex;

/**
 * An error raised while evaluating a value or an operation.
 */
public class EvaluationException extends ActionException {
  public EvaluationException(String message) {
    // A plain message carries an empty code.
    super("", message);
  }

  /**
   * The message (and the code, for an ActionException) come from the cause.
   */
  public EvaluationException(Throwable cause) {
    // Only a ConnectorException cause passes its code on; any other cause gives an empty code. The
    // cause must not be null.
    super(cause instanceof ConnectorException ? ((ConnectorException) cause).getCode() : "", cause.getMessage(), cause);
  }
}

/*
 * A checked exception that carries only a message.
 */
package BrileMex;

/**
 * An expression of EXPR that cannot be read or evaluated.
 */
public class ExpressionException extends Exception {
  public ExpressionException(String message) {
    super(message);
  }
}

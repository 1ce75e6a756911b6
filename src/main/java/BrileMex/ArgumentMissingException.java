/*
 * Builds its message from the parameter name; a name of key gives "Value cannot be null: key."
 */
package BrileMex;

/**
 * A required argument was null; the message names the parameter.
 */
public class ArgumentMissingException extends DerivationException {
  public ArgumentMissingException(String paramName) {
    super("Value cannot be null: " + paramName + ".");
  }
}

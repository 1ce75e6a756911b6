/*
 * Carries only the parameter name and passes it straight to ArgumentMissingException.
 */
package BrileMex;

/**
 * Thrown by a digest for null input; the message names the parameter.
 */
public class NullArgumentException extends ArgumentMissingException {
  public NullArgumentException(String paramName) {
    super(paramName);
  }
}

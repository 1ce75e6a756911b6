package BrileMex;

/**
 * Carries a coded error out of a method that declares none; code and message come from the cause.
 */
public class WrappedException extends ProviderException2 {
  public WrappedException(Throwable cause) {
    super(cause);
  }
}

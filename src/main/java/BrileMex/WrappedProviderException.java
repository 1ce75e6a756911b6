package BrileMex;

/**
 * An unchecked wrapper of a ProviderException; it keeps its code and message.
 */
public class WrappedProviderException extends ProviderException2 {
    public WrappedProviderException(ProviderException e) {
        super(e);
    }
}

/*
 * Key command components extend this for the KeyObserver callbacks and logging; the constructor
 * does not keep owner, and any getOption call that reaches this class fails with the option's
 * name.
 */
package BrileMex;

/**
 * Base of the key command components: settings through Option requests, and the callbacks and
 * log methods that the component itself provides.
 */
public abstract class BaseCommand implements KeyObserver {
    public BaseCommand(Object owner) {
    }

    /**
     * Settings not known to the component.
     */
    protected String getOption(Option option) throws CipherException {
        throw new CipherException(202, "Unknown config property name \"" + option.name + "\".");
    }

    public abstract void changeCurrentKey(String keyId);

    public abstract void logDebug(String msg);

    public abstract void logKeyDetails(PgpKey key, boolean printUserIds, boolean printSignatures);

    public abstract void notifyError(int code, String msg);
}

/*
 * Receives results through callbacks instead of return values: numbered errors, free-text
 * messages, then one call per key, subkey or signature row, with each row's fields passed as
 * separate arguments; onPassphrase names the key being tried and its user ids.
 */
package BrileMex;

/**
 * The listener of KeyCommands: errors, log messages and the rows of its listings.
 */
public interface OutputSink {
    void onError(int code, String message);

    void onMessage(String message);

    void onKey(String userId, String keyId, String fingerprint, boolean hasSecretKey, String publicKeyAlgorithm, int keyLength);

    void onSubkey(String keyId, String fingerprint, String publicKeyAlgorithm, int keyLength, int keyFlags, String keyUsage, String creation, String expiration, boolean revoked);

    void onSignature(String userId, String issuerKeyId, String issuerUserId, String publicKeyAlgorithm, String hashAlgorithm, String creationTime, int signatureClass, int validity);

    /**
     * Raised when a passphrase is tried on the key keyId.
     */
    void onPassphrase(String name, String keyId, String[] userIds);
}

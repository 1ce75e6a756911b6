/*
 * Defines the callbacks a holder of keys implements to resolve signers, report passphrase tries,
 * subkeys and signatures, and receive log lines.
 */
package BrileMex;

/**
 * What a key and a keyring call back on the object that holds them.
 */
public interface KeyObserver {
    /**
     * The key with this key id or user id, or null; used to find the issuers of signatures.
     */
    PgpKey findKey(String keyId);

    /**
     * Reports an attempted passphrase for the named key and its user ids.
     */
    void reportPassphraseTrial(String name, String keyId, String[] userIds);

    /**
     * Called per subkey with its id, fingerprint, algorithm, length, flags, usage and dates;
     * parentRevoked tells whether the primary key is revoked.
     */
    void onSubkey(String keyId, String keyFingerprint, String publicKeyAlgorithm, int keyLength, int keyFlags, String keyUsage, String creation, String expiration, boolean parentRevoked);

    /**
     * keyId and signerId are the issuer's key id and user id; signedId is the user id signed.
     */
    void onSignature(String keyId, String signerId, String signedId, String publicKeyAlgorithm, String hashAlgorithm, String creationTime, int signatureClass, int validity);

    /**
     * Keyring.read calls this with a message when it skips unreadable key data.
     */
    void logInfo(String msg);
}

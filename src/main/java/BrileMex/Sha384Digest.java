package BrileMex;

/**
 * The public class implementing the SHA-384 digest.
 */
public class Sha384Digest extends AbstractHmac {

   /**
     * Create a digest using no key.
     *
     * @throws AlgorithmException on failure
     * 
     */
    public Sha384Digest() throws AlgorithmException {
        // Passes null as the key. Both constructors pass the name "SHA384" to AbstractHmac.
        this(null);
    }

    /**
     * Create a digest using a key.
     *
     * @param key the key to use.
     * @throws AlgorithmException on failure
     *
     */
    public Sha384Digest(byte[] key) throws AlgorithmException {
        super("SHA384", key);
    }
}

/*
 * Holds a list of allowed hash ids and answers whether one id may be used; current is the shared
 * default instance.
 */
package BrileMex;

import org.bouncycastle.bcpg.HashAlgorithmTags;

/**
 * The hash algorithms accepted for new signatures (OpenPGP ids). MD5 is refused; in FIPS mode
 * only the SHA family is accepted.
 */
public class AlgorithmPolicy {
    public static AlgorithmPolicy current = new AlgorithmPolicy(new byte[] { 2, 3, 8, 9, 10, 11 });

    private byte[] hashes;

    public AlgorithmPolicy(byte[] hashes) {
        this.hashes = hashes;
    }

    boolean allowsHash(byte id) {
        // A listed id is still refused when FIPS mode is on and the id is RIPEMD160.
        for (byte hash : hashes)
            if (hash == id && !(KeyUtils.isFipsMode() && id == HashAlgorithmTags.RIPEMD160))
                return true;
        return false;
    }
}

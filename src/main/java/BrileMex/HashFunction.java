package BrileMex;

/**
 * The type of the digest classes (DigestBase).
 */
public interface HashFunction {
}

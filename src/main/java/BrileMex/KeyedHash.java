/*
 * Defines the key, digest size, output buffer and abstract key, reset, update and final steps that
 * an HMAC subclass provides.
 */
package BrileMex;

/**
 * The superclass of keyed hashes (HMAC): the key, the digest size in bits and the output buffer.
 */
public abstract class KeyedHash {
  protected byte[] macKey;
  protected int digestSize;
  protected byte[] output;

  public abstract void setKey(byte[] key) throws HashException;

  public abstract void reset() throws HashException;

  protected abstract void update(byte[] input, int offset, int length) throws HashException;

  protected abstract byte[] doFinal() throws HashException;
}

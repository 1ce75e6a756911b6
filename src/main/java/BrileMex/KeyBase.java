/*
 * Base for key holder classes, keeping a key type code and the java.security public and private
 * keys, and offering a KeyFactory lookup by provider name. Subclasses report the key size.
 */
package BrileMex;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The superclass of the key holders: the key type and the java.security keys built from the key data.
 */
abstract class KeyBase {
  /**
   * Starts at 0 and the public and private keys start null until a subclass builds them.
   */
  protected int keyType = 0;
  protected PublicKey publicKey = null;
  protected PrivateKey privateKey = null;

  /**
   * The key factory of the named provider; a null or empty name means the default providers.
   */
  protected KeyFactory getKeyFactory(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    // An empty provider name falls back to the default provider search order instead of looking up
    // a provider named "".
    return StringUtil.isNullOrEmpty(provider) ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
  }

  /**
   * The key size in bits.
   */
  public abstract int getKeySize();
}

/*
 * decrypt ignores both arguments and always returns a new empty array, whatever keyName or
 * encrypted hold.
 */
package BrileMex;

/**
 * Decrypts the built-in secrets of the driver. This build has no key for them, so it decrypts
 * nothing and gives no secret (empty bytes): the built-in client credentials cannot be used, and
 * OAuthClientId and OAuthClientSecret must be set where an app of one's own is needed.
 */
public class SecretCipher {
  public static byte[] decrypt(String keyName, String encrypted) {
    return new byte[0];
  }
}

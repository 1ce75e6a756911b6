/*
 * Produces an RC4 keystream. setKey makes a new JDK ARCFOUR cipher, which restarts the stream, and
 * each nextBytes call continues where the last one stopped.
 */
package BrileMex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A keyed RC4 keystream generator (the JDK's ARCFOUR).
 */
class CipherState implements KeyStream {
  private Cipher rc4;

  void setKey(byte[] key) {
    try {
      rc4 = Cipher.getInstance("ARCFOUR");
      rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      // A key the JDK rejects is reported with code 223.
      throw new CipherException(e, 223, "Invalid RC4 key: " + e.getMessage());
    }
  }

  public void nextBytes(byte[] bytes) {
    // Encrypting zeros gives the keystream itself, since x XOR 0 is x; setKey must come first.
    System.arraycopy(rc4.update(new byte[bytes.length]), 0, bytes, 0, bytes.length);
  }
}

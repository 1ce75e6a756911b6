/*
 * Keys a block cipher once and runs it a block at a time: keyJdk or keyBc stores the keyed engine
 * under the caller's schedule object, and process finds it by that object, so keying must come
 * first. Arrays compare by identity, so a copy of a schedule array finds nothing.
 */
package BrileMex;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A keyed block cipher of the JDK, or of Bouncy Castle where the JDK lacks the algorithm, as the cipher
 * cores run it. The cores' callers hold key schedule arrays; the schedule itself lives in the engine
 * that a core keys for the array (or other object) it is given.
 */
class BlockEngine {
  /**
   * Weak keys let an entry go once its schedule object is unreachable; the wrapper synchronizes
   * each get and put.
   */
  private static final Map<Object, BlockEngine> engines = Collections.synchronizedMap(new WeakHashMap<>());

  private Cipher encryptCipher;
  private Cipher decryptCipher;
  private BlockCipher encryptEngine;
  private BlockCipher decryptEngine;
  private int blockSize;

  /**
   * Keys the JDK's algorithm (ECB, no padding) for schedule.
   */
  static void keyJdk(Object schedule, String algorithm, byte[] key) {
    BlockEngine engine = new BlockEngine();
    try {
      SecretKeySpec spec = new SecretKeySpec(key, algorithm);
      // ECB with no padding makes update the bare block function, leaving any chaining to the
      // caller.
      engine.encryptCipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
      engine.encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
      engine.decryptCipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
      engine.decryptCipher.init(Cipher.DECRYPT_MODE, spec);
      engine.blockSize = engine.encryptCipher.getBlockSize();
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new CipherException(e, 223, "Invalid " + algorithm + " key: " + e.getMessage());
    }
    // Storing only after both ciphers initialize leaves an earlier entry for schedule untouched
    // when keying fails.
    engines.put(schedule, engine);
  }

  /**
   * Keys two Bouncy Castle engines of one algorithm, one for each direction, for schedule.
   */
  static void keyBc(Object schedule, BlockCipher encrypt, BlockCipher decrypt, byte[] key) {
    BlockEngine engine = new BlockEngine();
    try {
      encrypt.init(true, new KeyParameter(key));
      decrypt.init(false, new KeyParameter(key));
    } catch (IllegalArgumentException e) {
      throw new CipherException(e, 223, "Invalid " + encrypt.getAlgorithmName() + " key: " + e.getMessage());
    }
    engine.encryptEngine = encrypt;
    engine.decryptEngine = decrypt;
    engine.blockSize = encrypt.getBlockSize();
    engines.put(schedule, engine);
  }

  /**
   * Runs the cipher keyed for schedule over block, in place.
   */
  static void process(Object schedule, byte[] block, boolean decrypt) {
    BlockEngine engine = engines.get(schedule);
    // Exactly one block is accepted: an 8-byte engine given 16 bytes fails here rather than
    // processing two blocks.
    if (block.length != engine.blockSize)
      throw new CipherException(224, "The data is not a whole number of " + engine.blockSize + "-byte blocks.");
    try {
      // A JDK-keyed engine has encryptCipher set, while a Bouncy Castle one leaves it null; both
      // write over block at offset 0.
      if (engine.encryptCipher != null)
        (decrypt ? engine.decryptCipher : engine.encryptCipher).update(block, 0, block.length, block, 0);
      else
        (decrypt ? engine.decryptEngine : engine.encryptEngine).processBlock(block, 0, block, 0);
    } catch (GeneralSecurityException e) {
      throw new CipherException(e);
    }
  }
}

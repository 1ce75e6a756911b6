/*
 * Holds hashing settings and at most one running hash. A hash starts on the first data after a
 * reset and is fed the IV first; changing the algorithm, key or IV drops it unless initializing is
 * set. Data arrives through finish, updateStream or encodeString, and finishHash stores the
 * completed digest and clears the running hash, so the next data starts a new one. While disabled,
 * any hashing throws.
 */
package BrileMex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * The engine of DigestWrapper: hashes bytes, text and streams with the chosen algorithm (ids as the
 * DigestWrapper constants). The HMAC algorithms need a key. The IV, when set, is hashed before the
 * data of each new hash.
 */
public class HashComponent {
  /**
   * The index of a name is its algorithm id: id 0 is "SHA1". Names starting with "HMAC" choose the
   * keyed path in start.
   */
  private static final String[] ALGORITHMS = { "SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "MD2", "MD4", "MD5",
      "RIPEMD160", "MD5SHA1", "HMACMD5", "HMACSHA1", "HMACSHA224", "HMACSHA256", "HMACSHA384", "HMACSHA512",
      "HMACRIPEMD160", "SHA3_224", "SHA3_256", "SHA3_384", "SHA3_512" };

  /**
   * While true, the setters only store their values; otherwise each setter starts a new hash.
   */
  public boolean initializing = false;

  private final EngineCallback callback;
  private int algorithm = 0;
  private boolean enabled = true;
  private boolean streaming = false;
  private byte[] key = new byte[0];
  private byte[] iv = new byte[0];
  private String text = "";
  private byte[] digestBytes = new byte[0];

  // The running hash: a digest, or an HMAC for the HMAC algorithms.
  private DigestEngine digest = null;
  private AbstractHmac hmac = null;

  public HashComponent(EngineCallback callback, Object owner) {
    this.callback = callback;
  }

  /**
   * When false, updateStream completes the hash at the end of the stream; when true, more data may
   * follow and finishHash completes it.
   */
  public void setStreaming(boolean value) {
    streaming = value;
  }

  public int getAlgorithmId() {
    return algorithm;
  }

  public void setAlgorithmId(int value) {
    // Ids are checked against the table, so any value outside 0 to 20 throws.
    if (value < 0 || value >= ALGORITHMS.length) {
      throw new KeyringException("The Enum value '" + value + "' is invalid.");
    }
    algorithm = value;
    changed();
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * While disabled, hashing is refused.
   */
  public void setEnabled(boolean value) {
    enabled = value;
  }

  public byte[] getKey() {
    return key;
  }

  public void setKey(byte[] value) {
    // Null is stored as an empty key, and an HMAC algorithm refuses an empty key when it starts.
    key = value == null ? new byte[0] : value;
    changed();
  }

  public void setIv(byte[] value) {
    iv = value == null ? new byte[0] : value;
    changed();
  }

  /**
   * The IV in hexadecimal.
   */
  public void setIvString(String value) {
    try {
      // Two hex digits per byte: "0a0b" gives the bytes 0x0a and 0x0b. Null gives an empty IV, and
      // bad hex becomes a KeyringException.
      setIv(HexFormat.of().parseHex(value == null ? "" : value));
    } catch (IllegalArgumentException ex) {
      throw new KeyringException("The IV string is not hexadecimal: " + ex.getMessage());
    }
  }

  /**
   * The text last hashed by encodeString.
   */
  public String getText() {
    return text;
  }

  /**
   * The last completed digest (empty before the first).
   */
  public byte[] getDigestBytes() {
    // Returns a copy, so callers cannot change the stored digest.
    return digestBytes.clone();
  }

  /**
   * The key the HMAC works with: the key itself, or its digest when it is longer than one block. Null
   * for the plain digests.
   */
  public byte[] getHmacKey() {
    if (!ALGORITHMS[algorithm].startsWith("HMAC")) {
      return null;
    }
    // Starts the running HMAC if none is running, which also feeds it the IV.
    start();
    return hmac.macKey.clone();
  }

  /**
   * Drops the running hash; the next data starts a new one.
   */
  public void reset() {
    digest = null;
    hmac = null;
  }

  /**
   * Hashes the UTF-8 bytes of the text as a whole message and returns the digest in lowercase hex.
   */
  public String encodeString(String value) {
    text = value;
    // Drops any partial data, so the digest covers only this text plus the IV.
    reset();
    finish(value.getBytes(StandardCharsets.UTF_8), true);
    return HexFormat.of().formatHex(digestBytes);
  }

  /**
   * Adds the bytes (null adds none) to the running hash. With isLast the hash is completed and its
   * digest returned; otherwise null.
   */
  public byte[] finish(byte[] buffer, boolean isLast) {
    // Throws here when the component is disabled or an HMAC key is missing.
    start();
    if (buffer != null) {
      update(buffer, 0, buffer.length);
    }
    if (!isLast) {
      return null;
    }
    finishHash();
    return getDigestBytes();
  }

  /**
   * Completes the running hash, if one was started, and keeps its digest.
   */
  public void finishHash() {
    // When no hash is running, the last digest is kept unchanged.
    if (digest == null && hmac == null) {
      return;
    }
    try {
      if (hmac != null) {
        digestBytes = hmac.doFinal().clone();
      } else {
        // The digest is given an empty final block, then its result is read.
        digest.transformFinalBlock(CryptoConfigBase.EMPTY_BYTES, 0, 0);
        digestBytes = DigestFactory.finish(digest);
      }
    } catch (HashException ex) {
      throw new KeyringException(ex);
    }
    // Clears the running hash so that the next data starts a new hash with the IV.
    reset();
  }

  /**
   * Adds the stream's bytes to the running hash, reporting the progress after each read.
   */
  public void updateStream(InputStream stream) {
    start();
    byte[] buf = new byte[32768];
    long total = 0;
    try {
      int read;
      // Stops when read returns -1 at the end of the stream, or 0. Each pass reports the running
      // total and the size of the last read.
      while ((read = stream.read(buf, 0, buf.length)) > 0) {
        update(buf, 0, read);
        total += read;
        callback.notifyProgress(total, read);
      }
    } catch (IOException ex) {
      throw new KeyringException(ex);
    }
    // When streaming is set, the hash stays open for more calls until finishHash.
    if (!streaming) {
      finishHash();
    }
  }

  public void close() {
    reset();
  }

  private void changed() {
    // While initializing, the setters only store their values.
    if (!initializing) {
      reset();
    }
  }

  /**
   * Makes the running hash for the algorithm, if there is none, and hashes the IV into it.
   */
  private void start() {
    if (!enabled) {
      throw new KeyringException("The component is not enabled.");
    }
    // An existing running hash continues; a new one is made only after a reset.
    if (digest != null || hmac != null) {
      return;
    }
    String name = ALGORITHMS[algorithm];
    try {
      if (name.startsWith("HMAC")) {
        if (key.length == 0) {
          throw new KeyringException("A key is required for " + name + ".");
        }
        // Strips the "HMAC" prefix, so "HMACSHA256" gives the digest name "SHA256".
        hmac = new AbstractHmac(name.substring(4), key) {
        };
      } else {
        digest = DigestFactory.create(name);
        digest.initialize();
      }
    } catch (HashException ex) {
      throw new KeyringException(ex);
    }
    // The IV goes in before any data; an empty IV adds nothing.
    update(iv, 0, iv.length);
  }

  private void update(byte[] buf, int off, int len) {
    try {
      if (hmac != null) {
        hmac.update(buf, off, len);
      } else {
        digest.transformBlock(buf, off, len, buf, off);
      }
    } catch (HashException ex) {
      throw new KeyringException(ex);
    }
  }
}

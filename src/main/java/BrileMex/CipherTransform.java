/*
 * Turns input into output through update and finish. update joins the bytes held back in pending
 * with the new input and transforms only whole units. finish pads or unpads the rest and resets
 * the chaining register to the IV for the next message. The register carries the chaining state
 * between blocks and between calls, and block is the only data path to and from the subclass hook.
 */
package BrileMex;

import java.util.Arrays;

/**
 * The block-transform base of the symmetric ciphers. It chains the blocks, pads the last one, keeps
 * partial blocks between calls, and hands each block in turn to the per-block hook, processBlock, which
 * transforms block in place. CipherStream, BlockCipherBase, BlockCipherStream, StreamCipherBase and
 * BlockCipherMode are this base under the names their subclasses use.
 * <p>
 * Chaining modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB (these two in units of the feedback size). Padding: 2 is
 * PKCS #7, for ECB and CBC; any other value is none. Without padding, a last partial block goes to the
 * hook as it is: a keystream hook XORs it, a block cipher refuses it.
 */
abstract class CipherTransform {
  static final int CBC = 1;
  static final int ECB = 2;
  static final int OFB = 3;
  static final int CFB = 4;

  /** The block the hook transforms in place. */
  protected byte[] block;
  /**
   * The direction the hook runs the cipher in: 3 or 4 decrypt, any other value encrypts. OFB and CFB
   * only ever run the cipher forward, so it is 0 there.
   */
  protected int direction;
  /**
   * PKCS #7 unless a subclass sets another value before use.
   */
  protected int padding = 2;
  protected boolean initialized;
  protected boolean keyed;
  protected boolean enabled;

  /**
   * Taken from the caller's direction before OFB and CFB set direction to 0, so the feedback still
   * knows which way it runs.
   */
  private final boolean decrypting;
  private final int chainMode;
  private final int blockSize;
  private final int feedbackSize;
  /**
   * The IV cut or zero-padded to blockSize; finish restores the register from it.
   */
  private final byte[] iv;
  /**
   * In CBC, the previous ciphertext block; in OFB and CFB, the shift register whose encryption
   * gives the keystream.
   */
  private byte[] register;
  /**
   * Input held back between update calls until it fills a unit, or until finish.
   */
  private byte[] pending = new byte[0];

  /**
   * direction: 3 or 4 decrypt, any other value encrypts. iv may be null in ECB.
   */
  CipherTransform(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    // Only modes 1 to 4 are accepted; others fail with code 225.
    if (chainMode < CBC || chainMode > CFB)
      throw new CipherException(225, "Unsupported cipher mode " + chainMode + ".");
    this.blockSize = blockSize;
    this.feedbackSize = feedbackSize;
    this.chainMode = chainMode;
    decrypting = direction == 3 || direction == 4;
    this.direction = chainMode >= OFB ? 0 : direction;
    // A null IV means all zeros, a longer one is cut and a shorter one zero-padded. Example: an
    // 8-byte IV with 16-byte blocks ends in 8 zero bytes.
    this.iv = iv == null ? new byte[blockSize] : Arrays.copyOf(iv, blockSize);
    register = this.iv.clone();
  }

  protected abstract void processBlock() throws Exception;

  /**
   * Transforms what can be transformed so far; the rest waits for the next call or for finish.
   */
  public byte[] update(byte[] input, int offset, int length) {
    byte[] data = new byte[pending.length + length];
    System.arraycopy(pending, 0, data, 0, pending.length);
    System.arraycopy(input, offset, data, pending.length, length);
    int unit = chainMode >= OFB ? feedbackSize : blockSize;
    // Example: CBC with 16-byte blocks, 5 pending bytes and 40 new ones make 45, of which 32 are
    // transformed now and 13 wait.
    int ready = data.length - data.length % unit;
    // A decrypted last block may be padding, so it waits for finish.
    if (decrypting && padding == 2 && chainMode <= ECB && ready == data.length && ready > 0)
      ready -= unit;
    pending = Arrays.copyOfRange(data, ready, data.length);
    return transform(data, ready);
  }

  /**
   * Transforms the rest, with padding, and makes the transform ready for the next message.
   */
  public byte[] finish() {
    byte[] data = pending;
    pending = new byte[0];
    boolean padded = padding == 2 && chainMode <= ECB;
    if (padded && !decrypting) {
      // A whole-block message still gets a full block of padding. Example: with 16-byte blocks, 32
      // bytes gain 16 bytes of value 16, and 30 bytes gain 2 bytes of value 2.
      int count = blockSize - data.length % blockSize;
      data = Arrays.copyOf(data, data.length + count);
      Arrays.fill(data, data.length - count, data.length, (byte) count);
    }
    byte[] out;
    try {
      out = transform(data, data.length);
    } finally {
      // The reset happens even when the hook throws, so the next message always starts from the
      // IV.
      register = iv.clone();
    }
    if (padded && decrypting) {
      // The last byte gives the pad count, which must be 1 to blockSize and appear that many
      // times. Example: an ending of 03 03 03 strips three bytes, while an ending of 02 03 fails
      // with 224.
      int count = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
      boolean valid = count > 0 && count <= blockSize;
      for (int i = out.length - count; valid && i < out.length; i++)
        valid = out[i] == (byte) count;
      if (!valid)
        throw new CipherException(224, "Invalid padding.");
      out = Arrays.copyOf(out, out.length - count);
    }
    return out;
  }

  private byte[] transform(byte[] data, int length) {
    byte[] out = new byte[length];
    int unit = chainMode >= OFB ? feedbackSize : blockSize;
    for (int at = 0; at < length; at += unit) {
      int n = Math.min(unit, length - at);
      if (chainMode >= OFB) {
        // The hook encrypts a copy of the register, and the first n bytes of the result mask the
        // data.
        block = register.clone();
        runHook();
        for (int i = 0; i < n; i++)
          out[at + i] = (byte) (data[at + i] ^ block[i]);
        // OFB feeds back the hook output; CFB feeds back the ciphertext, which is the input when
        // decrypting and the output when encrypting.
        byte[] fed = chainMode == OFB ? block : Arrays.copyOfRange(decrypting ? data : out, at, at + n);
        // The register shifts left by n and the fed bytes enter at its end. Example: a 16-byte
        // register with 8-byte feedback keeps bytes 8 to 15 in front and appends 8 new ones.
        System.arraycopy(register, n, register, 0, blockSize - n);
        System.arraycopy(fed, 0, register, blockSize - n, n);
      } else {
        block = Arrays.copyOfRange(data, at, at + n);
        // CBC XORs the previous ciphertext in before the hook when encrypting and after it when
        // decrypting; ECB skips both steps.
        if (chainMode == CBC && !decrypting)
          xor(block, register);
        runHook();
        if (chainMode == CBC && decrypting)
          xor(block, register);
        if (chainMode == CBC)
          register = Arrays.copyOf(decrypting ? Arrays.copyOfRange(data, at, at + n) : block, blockSize);
        System.arraycopy(block, 0, out, at, n);
      }
    }
    return out;
  }

  private void runHook() {
    try {
      processBlock();
    } catch (ProviderException2 e) {
      throw e;
    } catch (Exception e) {
      throw new CipherException(e);
    }
  }

  private static void xor(byte[] target, byte[] with) {
    for (int i = 0; i < target.length; i++)
      target[i] ^= with[i];
  }
}

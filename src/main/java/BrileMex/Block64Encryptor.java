package BrileMex;

import org.bouncycastle.crypto.engines.IDEAEngine;

/**
 * An IDEA transform (Bouncy Castle's engine; the JDK has none) for Block64CipherAlgorithm: 64-bit blocks,
 * a 128-bit key, and a feedback of tagLength bits in OFB and CFB.
 */
class Block64Encryptor extends CipherTransform {
  Block64Encryptor(byte[] key, byte[] iv, int mode, int padding, int tagLength) {
    this(key, iv, 1, mode, padding, tagLength);
  }

  Block64Encryptor(byte[] key, byte[] iv, int direction, int mode, int padding, int tagLength) {
    super(iv, 8, tagLength / 8, direction, mode);
    this.padding = padding;
    BlockEngine.keyBc(this, new IDEAEngine(), new IDEAEngine(), key);
  }

  @Override
  protected void processBlock() {
    BlockEngine.process(this, block, mode == 3 || mode == 4);
  }
}

/*
 * Runs IDEA under CipherTransform: the constructor passes the IV, the 8-byte block and the
 * feedback in whole bytes to the base, then keys an engine pair through BlockEngine under this
 * object, which processBlock uses for each block.
 */
package BrileMex;

import org.bouncycastle.crypto.engines.IDEAEngine;

/**
 * An IDEA transform (Bouncy Castle's engine; the JDK has none) for Block64CipherAlgorithm: 64-bit blocks,
 * a 128-bit key, and a feedback of feedbackBits bits in OFB and CFB.
 */
class Block64Encryptor extends CipherTransform {
  Block64Encryptor(byte[] key, byte[] iv, int chainMode, int padding, int feedbackBits) {
    this(key, iv, 1, chainMode, padding, feedbackBits);
  }

  Block64Encryptor(byte[] key, byte[] iv, int direction, int chainMode, int padding, int feedbackBits) {
    super(iv, 8, feedbackBits / 8, direction, chainMode);
    this.padding = padding;
    BlockEngine.keyBc(this, new IDEAEngine(), new IDEAEngine(), key);
  }

  @Override
  protected void processBlock() {
    // Directions 3 and 4 decrypt; any other encrypts.
    BlockEngine.process(this, block, direction == 3 || direction == 4);
  }
}

/*
 * Checks each cipher transform against known vectors, the JDK's Cipher or Bouncy Castle engines,
 * then decrypts the result to get the input back. Every transform is driven the same way through
 * run, which calls update once over the whole input, then finish, and joins the two outputs. The
 * padding test also feeds bytes one at a time to show that gives the same output, and that a
 * transform can be reused after finish. Other tests cover RC2 parameters encoded here and read by
 * the JDK's AlgorithmParameters, and the error codes thrown for bad padding, an unaccepted
 * constructor argument and wrong key or IV sizes.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.AlgorithmParameters;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.jupiter.api.Test;

class CipherTest {
  /**
   * The 44-character sentence is not a multiple of 8 or 16, so padded outputs need a partial pad
   * and unpadded modes are checked on a trailing partial block.
   */
  static final byte[] TEXT = ByteUtils.toBytes("The quick brown fox jumps over the lazy dog.");
  static final byte[] IV16 = hex("000102030405060708090a0b0c0d0e0f");
  static final byte[] IV8 = hex("0706050403020100");

  static byte[] hex(String text) {
    return HexFormat.of().parseHex(text);
  }

  /**
   * Joins whatever update returned with whatever finish returned; tests with one block in and one
   * block out rely on the two parts adding up to exactly that block.
   */
  static byte[] run(CipherTransform transform, byte[] data) {
    byte[] head = transform.update(data, 0, data.length);
    byte[] tail = transform.finish();
    byte[] all = Arrays.copyOf(head, head.length + tail.length);
    System.arraycopy(tail, 0, all, head.length, tail.length);
    return all;
  }

  /**
   * The key's algorithm name is the text before the first slash, so "Blowfish/CBC/PKCS5Padding"
   * gives "Blowfish".
   */
  static byte[] jdk(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance(transformation);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, transformation.split("/")[0]), new IvParameterSpec(iv));
    return cipher.doFinal(data);
  }

  @Test
  void blowfishMatchesItsVectorAndTheJdkInCbc() throws Exception {
    ChainedBlockCipher ecb = new ChainedBlockCipher(new byte[8], null, 1, 2);
    // With padding set to 1 the output must equal the 8-byte vector exactly, so no pad block may
    // be appended.
    ecb.padding = 1;
    assertArrayEquals(hex("4ef997456198dd78"), run(ecb, new byte[8]));
    byte[] key = hex("0123456789abcdeff0e1d2c3b4a59687");
    // The JDK's Blowfish CBC with PKCS5 padding is the reference; changing the third constructor
    // argument from 1 to 4 must turn the same class into its inverse.
    byte[] encrypted = run(new ChainedBlockCipher(key, IV8, 1, 1), TEXT);
    assertArrayEquals(jdk("Blowfish/CBC/PKCS5Padding", key, IV8, TEXT), encrypted);
    assertArrayEquals(TEXT, run(new ChainedBlockCipher(key, IV8, 4, 1), encrypted));
  }

  @Test
  void twofishMatchesItsVector() {
    CipherMode ecb = new CipherMode(new byte[16], null, 1, 2);
    ecb.padding = 1;
    assertArrayEquals(hex("9f589f5cf6122c32b6bfec2f2ae8c35a"), run(ecb, new byte[16]));
    // Key and IV are both IV16 here; the length check shows this configuration adds nothing, so 44
    // bytes in gives 44 bytes out.
    byte[] encrypted = run(new CipherMode(IV16, IV16, 1, 4), TEXT);
    assertEquals(TEXT.length, encrypted.length);
    assertArrayEquals(TEXT, run(new CipherMode(IV16, IV16, 3, 4), encrypted));
  }

  @Test
  void tripleDesMatchesTheJdkWithThreeAndTwoKeys() throws Exception {
    byte[] key = hex("0123456789abcdef23456789abcdef01456789abcdef0123");
    byte[] encrypted = run(new XteaKeyedMode(key, IV8, 1, 1), TEXT);
    assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", key, IV8, TEXT), encrypted);
    assertArrayEquals(TEXT, run(new XteaKeyedMode(key, IV8, 3, 1), encrypted));
    // twoKeys is the first 16 bytes; k1k2k1 is those 16 plus the first 8 again, so a 16-byte key
    // must encrypt as the 24-byte key K1 K2 K1 does in the JDK.
    byte[] twoKeys = Arrays.copyOf(key, 16);
    byte[] k1k2k1 = Arrays.copyOf(twoKeys, 24);
    System.arraycopy(key, 0, k1k2k1, 16, 8);
    assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", k1k2k1, IV8, TEXT), run(new XteaKeyedMode(twoKeys, IV8, 1, 1), TEXT));
  }

  @Test
  void cast5MatchesTheRfc2144Vectors() {
    // Keys of 16, 10 and 5 bytes each encrypt the same 8-byte block, so shorter keys must be
    // accepted and handled.
    String[][] vectors = {{"0123456712345678234567893456789a", "238b4fe5847e44b2"},
        {"01234567123456782345", "eb6a711a2c02271b"}, {"0123456712", "7ac816d16e9b302e"}};
    for (String[] vector : vectors) {
      AesCipherStream encryptor = new AesCipherStream(hex(vector[0]), null, 1, 2);
      encryptor.padding = 1;
      assertArrayEquals(hex(vector[1]), run(encryptor, hex("0123456789abcdef")));
      AesCipherStream decryptor = new AesCipherStream(hex(vector[0]), null, 4, 2);
      decryptor.padding = 1;
      assertArrayEquals(hex("0123456789abcdef"), run(decryptor, hex(vector[1])));
    }
  }

  @Test
  void forwardOnlyCast5StreamMatchesBouncyCastleCfb() throws Exception {
    byte[] key = IV16;
    // Bouncy Castle CAST5 in 64-bit CFB is the reference; expected is sized to TEXT, so the output
    // must be as long as the input.
    BufferedBlockCipher cfb = new BufferedBlockCipher(CFBBlockCipher.newInstance(new CAST5Engine(), 64));
    cfb.init(true, new ParametersWithIV(new KeyParameter(key), IV8));
    byte[] expected = new byte[TEXT.length];
    int n = cfb.processBytes(TEXT, 0, TEXT.length, expected, 0);
    cfb.doFinal(expected, n);
    byte[] encrypted = run(new SalsaStreamCipher(key, IV8, 1, 4), TEXT);
    assertArrayEquals(expected, encrypted);
    assertArrayEquals(TEXT, run(new SalsaStreamCipher(key, IV8, 4, 4), encrypted));
  }

  @Test
  void teaStreamAndBlockFunctionsMatchTheTeaVector() {
    // CFB with a zero IV: the first ciphertext block of zeros is TEA(0) under the zero key.
    assertArrayEquals(hex("41ea3a0a94baa940"), run(new KeyedCipherStream(new byte[16], new byte[8], 1, 4, 32), new byte[8]));
    // A round trip with a nonzero key and IV and 3 as the fourth argument, where the vector check
    // above uses 4.
    byte[] encrypted = run(new KeyedCipherStream(IV16, IV8, 1, 3, 32), TEXT);
    assertArrayEquals(TEXT, run(new KeyedCipherStream(IV16, IV8, 4, 3, 32), encrypted));

    int[] key = new int[4];
    byte[] block = new byte[8];
    // The static functions work in place on the block and must give the same first block as the
    // stream above; decipher must then restore the zeros.
    XteaCipher.encipher(block, key, 32);
    assertArrayEquals(hex("41ea3a0a94baa940"), block);
    XteaCipher.decipher(block, key, 32);
    assertArrayEquals(new byte[8], block);
  }

  @Test
  void xxteaMatchesItsVectors() {
    int[] key = new int[4];
    byte[] words = hex("0102030405060708");
    // encrypt and decrypt both rewrite the array in place; the second vector starts from a fresh
    // 8-byte block.
    TeaCipher.encrypt(words, key);
    assertArrayEquals(hex("e69119100c35dcda"), words);
    TeaCipher.decrypt(words, key);
    assertArrayEquals(hex("0102030405060708"), words);
    byte[] zeros = new byte[8];
    TeaCipher.encrypt(zeros, key);
    assertArrayEquals(hex("053704ab575d8c80"), zeros);
  }

  @Test
  void ideaAlgorithmMatchesItsVectorAndBouncyCastle() {
    Block64CipherAlgorithm idea = new Block64CipherAlgorithm();
    // Both run before createEncryptor, which is then given an explicit key and IV, so the
    // generated values play no part in the comparison.
    idea.generateKey();
    idea.generateIv();
    CipherTransform ecb = new Block64Encryptor(hex("00010002000300040005000600070008"), null, 2, 1, 64);
    assertArrayEquals(hex("11fbed2b01986de5"), run(ecb, hex("0000000100020003")));
    byte[] key = IV16;

    // Cut to 40 bytes, five whole blocks, because the reference loop below handles only whole
    // blocks and adds no padding; equal output shows createEncryptor adds none on 40 bytes.
    byte[] data = Arrays.copyOf(TEXT, 40);
    byte[] encrypted = run(idea.createEncryptor(key, IV8), data);
    byte[] expected = data.clone();
    IDEAEngine engine = new IDEAEngine();
    engine.init(true, new KeyParameter(key));
    byte[] chain = IV8.clone();
    // CBC built by hand: XOR each block with the previous ciphertext block, IV8 for the first,
    // encrypt it in place, then carry that block forward.
    for (int at = 0; at < expected.length; at += 8) {
      for (int i = 0; i < 8; i++)
        expected[at + i] ^= chain[i];
      engine.processBlock(expected, at, expected, at);
      chain = Arrays.copyOfRange(expected, at, at + 8);
    }
    assertArrayEquals(expected, encrypted);
    assertArrayEquals(data, run(idea.createDecryptor(key, IV8), encrypted));
  }

  @Test
  void rc4KeystreamXorsAndReverses() {
    KeyedTransform encryptor = new KeyedTransform(ByteUtils.toBytes("Secret"), null, 1, 2);
    encryptor.padding = 1;
    // 14 bytes in give 14 bytes out; decryption below is the same keyed transform with 4 as the
    // third argument.
    byte[] encrypted = run(encryptor, ByteUtils.toBytes("Attack at dawn"));
    assertArrayEquals(hex("45a01f645fc35b383552544b9bf5"), encrypted);
    KeyedTransform decryptor = new KeyedTransform(ByteUtils.toBytes("Secret"), null, 4, 2);
    decryptor.padding = 1;
    assertArrayEquals(ByteUtils.toBytes("Attack at dawn"), run(decryptor, encrypted));
  }

  @Test
  void rc2ParametersAreWrittenAndReadAsRfc2268() throws Exception {
    RC2CipherEngine params = new RC2CipherEngine();
    params.setKeySize(64);
    params.cbcState.content = IV8;
    CipherParams out = new CipherParams();
    // setKeySize(64) and the 8-byte IV go into out; the JDK must parse that encoding and report 64
    // effective bits and the same IV.
    params.encode(out);
    AlgorithmParameters jdk = AlgorithmParameters.getInstance("RC2");
    jdk.init(out.toBytes());
    RC2ParameterSpec spec = jdk.getParameterSpec(RC2ParameterSpec.class);
    assertEquals(64, spec.getEffectiveKeyBits());
    assertArrayEquals(IV8, spec.getIV());

    RC2CipherEngine read = new RC2CipherEngine();
    // decode returns the number of bytes it consumed, which must be the whole encoding, and sets
    // complete.
    assertEquals(out.toBytes().length, read.decode(out.toBytes(), 0));
    assertTrue(read.complete);
    assertEquals(64, read.getKeySize());
    assertArrayEquals(IV8, read.cbcState.content);
    // 56 bits is refused with 223, the same code the wrong key sizes in wrongKeySizesAreRefused
    // raise.
    assertEquals(223, assertThrows(CipherException.class, () -> params.setKeySize(56)).getCode());
  }

  @Test
  void paddingAndPartialBlocksFollowTheBaseRules() {
    byte[] key = IV16;
    // PKCS #7: a whole number of blocks still gets a full block of padding.
    assertEquals(24, run(new ChainedBlockCipher(key, IV8, 1, 1), new byte[16]).length);
    // Fed a byte at a time, the transform gives what one call gives.
    ChainedBlockCipher piecewise = new ChainedBlockCipher(key, IV8, 1, 1);
    byte[] pieces = new byte[0];
    for (byte b : TEXT) {
      byte[] part = piecewise.update(new byte[] {b}, 0, 1);
      pieces = Arrays.copyOf(pieces, pieces.length + part.length);
      System.arraycopy(part, 0, pieces, pieces.length - part.length, part.length);
    }
    byte[] last = piecewise.finish();
    byte[] whole = run(new ChainedBlockCipher(key, IV8, 1, 1), TEXT);
    assertArrayEquals(Arrays.copyOf(whole, pieces.length), pieces);
    assertArrayEquals(Arrays.copyOfRange(whole, pieces.length, whole.length), last);
    // The transform starts over after finish.
    assertArrayEquals(whole, run(piecewise, TEXT));

    // Decrypting with the wrong key, IV8 instead of IV16, garbles the last block, so the pad check
    // fails with 224.
    CipherException badPadding = assertThrows(CipherException.class, () -> run(new ChainedBlockCipher(IV8, IV8, 4, 1), whole));
    assertEquals(224, badPadding.getCode());
    ChainedBlockCipher unpadded = new ChainedBlockCipher(key, IV8, 1, 1);
    // With padding set to 1, 44 bytes are not a whole number of 8-byte blocks, so finish fails
    // with the same code 224.
    unpadded.padding = 1;
    assertEquals(224, assertThrows(CipherException.class, () -> run(unpadded, TEXT)).getCode());
    // The unaccepted last argument 7 is refused while the transform is being built, before any
    // data.
    assertEquals(225, assertThrows(CipherException.class, () -> new ChainedBlockCipher(key, IV8, 1, 7)).getCode());
  }

  @Test
  void wrongKeySizesAreRefused() {
    // Key lengths are checked when the object is built or the key is set: 10, 12, 20 and 24 bytes
    // are refused here, and setIv refuses 16 bytes where 8 are used above.
    assertEquals(223, assertThrows(CipherException.class, () -> new CipherMode(new byte[10], IV16, 1, 1)).getCode());
    assertEquals(223, assertThrows(CipherException.class, () -> new XteaKeyedMode(new byte[12], IV8, 1, 1)).getCode());
    assertEquals(223, assertThrows(CipherException.class, () -> new SalsaStreamCipher(new byte[20], IV8, 1, 4)).getCode());
    Block64CipherAlgorithm idea = new Block64CipherAlgorithm();
    assertEquals(223, assertThrows(CipherException.class, () -> idea.setKey(new byte[24])).getCode());
    assertEquals(223, assertThrows(CipherException.class, () -> idea.setIv(new byte[16])).getCode());
  }
}

/*
 * Checks the hash classes against known digests: SHA-224, SHA-256 and SHA-384 on a two-block
 * message, and a SHA-384 digest cloned partway through. Also covered: HMAC-SHA-384 with an empty
 * message and with a key longer than a block, hashing by name with the FIPS option switched on and
 * off, an MGF1 mask from Kdf2Generator, and a random fill limited to a range.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DigestsTest {
  static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);
  /** The 56-byte message of FIPS 180-4 (its padding needs a second block). */
  static final byte[] TWO_BLOCKS =
      "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII);

  static String hex(byte[] b) {
    return HexFormat.of().formatHex(b);
  }

  @Test
  void sha2DigestsComputeThePublishedValues() throws Exception {
    assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1",
        hex(new Sha256Digest().hashBytes(TWO_BLOCKS)));
    assertEquals("75388b16512776cc5dba5da1fd890150b0c6455cb4f58b1952522525",
        hex(new Sha224Digest().hashStream(new ByteArrayInputStream(TWO_BLOCKS))));
    String sha384 = "3391fdddfc8dc7393707a65b1b4709397cf8b1d162af05abfe8f450de5f36bc6"
        + "b0455a8520bc4e6f5fe95b1fe3c8452b";
    Digest384 d = new Digest384();
    assertEquals(sha384, hex(d.hashBytes(TWO_BLOCKS)));
    // After reset, 20 bytes go into d and the other 36 into its clone; the clone's finish must
    // equal the one-shot digest, so the buffered partial input must carry over into the clone.
    d.reset();
    d.update(TWO_BLOCKS, 0, 20);
    Digest384 copy = (Digest384) d.clone();
    copy.update(TWO_BLOCKS, 20, 36);
    assertEquals(sha384, hex(copy.finish()));
  }

  @Test
  void hmacComputesEmptyRepeatedAndLongKeyMessages() throws Exception {
    // doFinal with no update gives the MAC of an empty message.
    Sha384Digest mac = new Sha384Digest("key".getBytes(StandardCharsets.US_ASCII));
    assertEquals("99f44bb4e73c9d0ef26533596c8d8a32a5f8c10a9b997d30d89a7e35ba1ccf20"
        + "0b985f72431202b891fe350da410e43f", hex(mac.doFinal()));
    // 131 bytes is longer than SHA-384's 128-byte block, so the key must be hashed first; looping
    // twice shows doFinal leaves the MAC ready to take the same message again under the same key.
    byte[] key = new byte[131];
    java.util.Arrays.fill(key, (byte) 0xaa);
    mac = new Sha384Digest(key);
    byte[] data = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes(StandardCharsets.US_ASCII);
    for (int i = 0; i < 2; i++) {
      mac.update(data, 0, data.length);
      assertEquals("4ece084485813e9088d2c63a041bc5b44f9ef1012a2b588f3cd11f05033ac4c6"
          + "0c2ef6ab4030fe8296248df163f44952", hex(mac.doFinal()), "RFC 4231 case 6, message " + i);
    }
    // Building an anonymous subclass with MD4 and a null key must throw in the constructor.
    assertThrows(HashException.class, () -> new AbstractHmac("MD4", null) {});
  }

  @Test
  void hashComputerHashesByNameAndHonoursFipsMode() throws Exception {
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
        hex(HashComputer.digest("sha256", ABC)));
    // An empty name returns null rather than throwing, while an unknown name throws.
    assertNull(HashComputer.digest("", ABC));
    assertThrows(HashAlgorithmException.class, () -> HashComputer.digest("WHIRLPOOL", ABC));
    byte[] buf = "xxabcyy".getBytes(StandardCharsets.US_ASCII);
    HashComputer h = new HashComputer("SHA1");
    // updateRange hashes only the three bytes at offset 2, abc, and leaves buf unchanged.
    h.updateRange(buf, 2, 3);
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(h.finish()));
    assertEquals("xxabcyy", new String(buf, StandardCharsets.US_ASCII));

    // The option set through this config reaches the static HashComputer.digest: md5 throws while
    // SHA1 still works, and the finally block switches it off again for later tests.
    CryptoConfigBase config = new CryptoConfigBase(new Object()) {};
    try {
      config.getProperty(new Option("UseFIPSCompliantAPI", "true"));
      // Property names are matched without regard to case.
      assertEquals("true", config.getPropertyValue("usefipscompliantapi"));
      assertThrows(HashAlgorithmException.class, () -> HashComputer.digest("md5", ABC));
      assertEquals(20, HashComputer.digest("SHA1", ABC).length);
    } finally {
      config.getProperty(new Option("UseFIPSCompliantAPI", "false"));
    }
    // An unknown property name throws CipherException.
    assertThrows(CipherException.class, () -> config.getPropertyValue("NoSuchSetting"));
  }

  @Test
  void kdf2GeneratesTheMgf1Mask() throws Exception {
    Kdf2Generator kdf = new Kdf2Generator();
    // MGF1-SHA1("seed", 50): SHA1(seed || 00000000) || SHA1(seed || 00000001) || SHA1(seed || 00000002)[0..10)
    assertEquals("09d8db2214e56d4dec8f9a3099b851a46886fe3f682e3c4f6a35ff98dd072c11"
        + "24a6b7b411e543f204ffbe1792ab51164538", hex(kdf.deriveBytes("seed".getBytes(StandardCharsets.US_ASCII), 50)));
    // Length 0 gives an empty array; a null seed or a negative length throws, and after switching
    // to SHA256 deriving throws CryptoException.
    assertEquals(0, kdf.deriveBytes(ABC, 0).length);
    assertThrows(ArgumentMissingException.class, () -> kdf.deriveBytes(null, 8));
    assertThrows(IndexOutOfBoundsException.class, () -> kdf.deriveBytes(ABC, -1));
    assertThrows(ArgumentMissingException.class, () -> kdf.setHashName(null));
    kdf.setHashName("SHA256");
    assertThrows(CryptoException.class, () -> kdf.deriveBytes(ABC, 8));
  }

  @Test
  void secureRandomFillsOnlyTheAskedRange() {
    // Only indexes 8 to 55 may change, so bytes 0 to 7 and 56 to 63 stay zero. The zero count is a
    // loose check that the range was filled: 48 random bytes hold about 48/256 = 0.19 zeros on
    // average, so 8 is far beyond chance.
    byte[] buf = new byte[64];
    new SecureRandomSource().fillBytes(buf, 8, 48);
    for (int i : new int[] {0, 7, 56, 63}) {
      assertEquals(0, buf[i]);
    }
    int zeros = 0;
    for (int i = 8; i < 56; i++) {
      zeros += buf[i] == 0 ? 1 : 0;
    }
    assertTrue(zeros < 8);
  }
}

/*
 * Drives one DigestWrapper through every named hash and HMAC, checking that hashing a string and
 * hashing a stream of its UTF-8 bytes give the same known digest. Setting a key makes the same
 * wrapper serve the keyed names, and the message text can still be read afterwards. Other tests
 * hash a message split between a hex IV and a final chunk, watch the progress reported for a long
 * stream, and check the errors for an unknown name or id, HMAC without a key and a disabled
 * wrapper.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DigestWrapperTest {

  /** Published digests of "abc" (FIPS 180-4, FIPS 202, RFC 1319/1320/1321, RIPEMD-160). */
  static final String[][] ABC = {
      {"SHA1", "a9993e364706816aba3e25717850c26c9cd0d89d"},
      {"SHA224", "23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7"},
      {"SHA256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"},
      {"SHA384", "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7"},
      {"SHA512", "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
          + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"},
      {"MD2", "da853b0d3f88d99b30283a69e6ded6bb"},
      {"MD4", "a448017aaf21d8525fc10ae87aa6729d"},
      {"MD5", "900150983cd24fb0d6963f7d28e17f72"},
      {"RIPEMD160", "8eb208f7e05d987a9b044a8e98c6b087f15a0bfc"},
      {"MD5SHA1", "900150983cd24fb0d6963f7d28e17f72a9993e364706816aba3e25717850c26c9cd0d89d"},
      {"SHA3_224", "e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf"},
      {"SHA3_256", "3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532"},
      {"SHA3_384", "ec01498288516fc926459f58e2c6ad8df9b473cb0fc08c2596da7cf0e49be4b298d88cea927ac7f539f1edf228376d25"},
      {"SHA3_512", "b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e"
          + "10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0"}};

  /** Key "Jefe", data "what do ya want for nothing?" (RFC 2202, RFC 2286, RFC 4231 case 2). */
  static final String[][] JEFE = {
      {"HMACMD5", "750c783e6ab0b503eaa86e310a5db738"},
      {"HMACSHA1", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"},
      {"HMACSHA224", "a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44"},
      {"HMACSHA256", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"},
      {"HMACSHA384", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649"},
      {"HMACSHA512", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
          + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"},
      {"HMACRIPEMD160", "dda6c0213a485a9e24f4742064a7f033b43c4069"}};

  /**
   * For each name both paths must agree: encodeString returns hex directly, while updateStream
   * leaves the digest for getDigestBytes; the name is passed as the assertion message so a failure
   * shows which algorithm it was.
   */
  static void check(DigestWrapper w, String[][] vectors, String text) {
    for (String[] v : vectors) {
      w.setAlgorithmName(v[0]);
      assertEquals(v[1], w.encodeString(text), v[0]);
      w.updateStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
      assertEquals(v[1], HexFormat.of().formatHex(w.getDigestBytes()), v[0] + " stream");
    }
  }

  @Test
  void hashesTextAndStreamsWithEveryAlgorithm() {
    DigestWrapper w = new DigestWrapper();
    check(w, ABC, "abc");
    // The key stays set for every HMAC name in JEFE.
    w.setKey("Jefe".getBytes(StandardCharsets.UTF_8));
    check(w, JEFE, "what do ya want for nothing?");
    // getText still returns the message text after the stream calls.
    assertEquals("what do ya want for nothing?", w.getText());
  }

  @Test
  void hashesInPartsWithTheIvFirstAndReportsProgress() {
    long[] seen = new long[1];
    DigestWrapper w = new DigestWrapper(new DigestListener() {
      public void onMessage(int type, String message) {}
      public void onProgress(long sofar, int last) { seen[0] = sofar; }
    });
    w.setAlgorithmName("sha256");
    // The IV hex 6162 supplies the bytes before any data; finish with null and false returns null,
    // and finish with c and true then completes the SHA-256 of abc.
    w.setIvString("6162");
    assertNull(w.finish(null, false));
    assertEquals(ABC[2][1], HexFormat.of().formatHex(w.finish(new byte[] {'c'}, true)));
    // An empty IV clears that prefix; 70000 zero bytes go through updateStream, and the last sofar
    // the listener sees must be the full length.
    w.setIv(new byte[0]);
    w.updateStream(new ByteArrayInputStream(new byte[70000]));
    assertEquals(70000, seen[0]);
  }

  @Test
  void refusesUnknownAlgorithmsAndHmacWithoutKey() {
    DigestWrapper w = new DigestWrapper();
    assertThrows(WrappedException.class, () -> w.setAlgorithmName("SHA999"));
    // Id 21 is refused just as the unknown name is.
    assertThrows(WrappedException.class, () -> w.setAlgorithmId(21));
    w.setAlgorithmId(DigestWrapper.ALGORITHM_HMACSHA256);
    // HMACSHA256 with no key set fails only when hashing starts, not when the id is set.
    assertThrows(WrappedException.class, () -> w.encodeString("abc"));
    w.setEnabled(false);
    // Once disabled, even a final call with data throws.
    assertThrows(WrappedException.class, () -> w.finish(new byte[1], true));
  }
}

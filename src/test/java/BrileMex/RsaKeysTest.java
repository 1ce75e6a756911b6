/*
 * Checks three RSA key readers against one freshly generated 2048-bit key. SrpSession reads
 * SSH-style public and private blobs, PasswordProtectedKey reads the private blob alone, and
 * KeyDecoder reads a DER sequence of integers. Each reader's keys must sign and verify with
 * SHA256withRSA and match the generated public key. Noise or truncated input must be refused with
 * SqlException, code 280 and a fixed message.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Random;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RsaKeysTest {
  static RSAPrivateCrtKey key;
  static PublicKey publicKey;

  @BeforeAll
  static void makeKey() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    java.security.KeyPair pair = gen.generateKeyPair();
    key = (RSAPrivateCrtKey) pair.getPrivate();
    publicKey = pair.getPublic();
  }

  /** SSH-style blob: each value as a 4-byte length and its bytes. */
  static byte[] blob(Object... values) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object v : values) {
      // BigInteger.toByteArray gives two's complement, so a positive value whose top bit is set
      // gains a leading zero byte, as SSH mpint values do.
      byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.US_ASCII) : ((BigInteger) v).toByteArray();
      // The length is written big-endian in four bytes; a 3-byte value is prefixed with 00 00 00
      // 03.
      out.writeBytes(new byte[] {(byte) (b.length >>> 24), (byte) (b.length >>> 16), (byte) (b.length >>> 8), (byte) b.length});
      out.writeBytes(b);
    }
    return out.toByteArray();
  }

  static byte[] privateBlob() {
    return blob(key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getCrtCoefficient());
  }

  /** Signs with the private key and verifies with the public one. */
  static void assertSigns(PrivateKey signer, PublicKey verifier) throws Exception {
    byte[] data = "signed text".getBytes(StandardCharsets.UTF_8);
    Signature s = Signature.getInstance("SHA256withRSA");
    s.initSign(signer);
    s.update(data);
    byte[] sig = s.sign();
    // initVerify resets the same Signature object, so one instance serves both steps.
    s.initVerify(verifier);
    s.update(data);
    assertTrue(s.verify(sig));
  }

  @Test
  void srpSessionReadsThePublicAndPrivateBlobs() throws Exception {
    KeyDataReader main = new KeyDataReader(blob("ssh-rsa", key.getPublicExponent(), key.getModulus()));
    // readBytes consumes the "ssh-rsa" type string, leaving the reader at the exponent and modulus
    // when SrpSession receives it.
    assertEquals("ssh-rsa", new String(main.readBytes(), StandardCharsets.US_ASCII));
    SrpSession k = new SrpSession(main, new KeyDataReader(privateBlob()), "password");
    assertEquals(2048, k.getKeySize());
    assertSigns(k.privateKey, k.publicKey);
    assertEquals(publicKey, k.publicKey);
  }

  @Test
  void passwordProtectedKeyReadsThePrivateBlob() throws Exception {
    PasswordProtectedKey k = new PasswordProtectedKey(new KeyBlobReader(privateBlob()), "password");
    assertEquals(key.getModulus(), k.modulus);
    assertSigns(k.privateKey, publicKey);
  }

  @Test
  void keyDecoderReadsItsDerSequence() throws Exception {
    // The sequence is written as e, d, n, coefficient, q, p, the order KeyDecoder must read it in.
    BigInteger[] order = {key.getPublicExponent(), key.getPrivateExponent(), key.getModulus(),
        key.getCrtCoefficient(), key.getPrimeQ(), key.getPrimeP()};
    ASN1Integer[] items = new ASN1Integer[order.length];
    for (int i = 0; i < order.length; i++) {
      items[i] = new ASN1Integer(order[i]);
    }
    KeyDecoder k = new KeyDecoder(new DERSequence(items).getEncoded(), "password");
    assertSigns(k.privateKey, k.publicKey);
    assertEquals(publicKey, k.publicKey);
  }

  @Test
  void dataDecodedWithAWrongPasswordIsRefused() {
    // A wrong password decodes the blob to noise.
    byte[] noise = new byte[660];
    // The fixed seed 7 makes the 660 bytes of noise identical on every run.
    new Random(7).nextBytes(noise);
    for (org.junit.jupiter.api.function.Executable read : new org.junit.jupiter.api.function.Executable[] {
        () -> new PasswordProtectedKey(new KeyBlobReader(noise), "wrong"),
        () -> new SrpSession(new KeyDataReader(noise), new KeyDataReader(noise), "wrong"),
        () -> new KeyDecoder(noise, "wrong")}) {
      SqlException e = assertThrows(SqlException.class, read);
      assertEquals(280, e.getCode());
      assertEquals("Error decoding key: password was incorrect.", e.getMessage());
    }
    // The first 300 bytes of a valid private blob are also refused, though the code and message
    // are not checked.
    byte[] truncated = ByteUtils.copyRange(privateBlob(), 0, 300);
    assertThrows(SqlException.class, () -> new PasswordProtectedKey(new KeyBlobReader(truncated), "password"));
  }
}

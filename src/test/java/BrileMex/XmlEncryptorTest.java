/*
 * Checks XmlEncryptor on two kinds of key. With a symmetric key, the elements chosen by XPath are
 * encrypted. With a certificate, a generated content key is wrapped by RSA, and the PKCS12 private
 * key decrypts it again. Decryption must return the exact original text, and bad setups must raise
 * CipherException with fixed codes. The encryptor helper sets the key and input, and code runs
 * encrypt or decrypt expecting the exception and returns its code.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlEncryptorTest {
  static final String DOC = "<order xmlns:p=\"urn:p\"><id>7</id><p:card n=\"1\">4111</p:card><p:card>5500</p:card></order>";
  /**
   * 24 bytes, which suits tripledes-cbc, the algorithm named in the output when no key algorithm
   * is set.
   */
  static final byte[] KEY = "0123456789abcdef01234567".getBytes();

  static XmlEncryptor encryptor(byte[] key, String input) {
    XmlEncryptor e = new XmlEncryptor(null, new Object());
    e.setKey(key);
    e.setInputText(input);
    return e;
  }

  static int code(XmlEncryptor e, boolean encrypt) {
    return assertThrows(CipherException.class, encrypt ? e::encrypt : e::decrypt).getCode();
  }

  @Test
  void encryptsTheChosenElementsAndDecryptsThemBack() {
    XmlEncryptor e = encryptor(KEY, DOC);
    e.setKeyName("shop");
    // local-name() matches both p:card elements whatever their prefix, so both card numbers must
    // vanish from the output.
    e.getDecryptedElements().add("//*[local-name()='card']");
    e.encrypt();
    String encrypted = e.getOutputText();
    assertFalse(encrypted.contains("4111") || encrypted.contains("5500"));
    assertTrue(encrypted.contains("<id>7</id>") && encrypted.contains("<ds:KeyName>shop</ds:KeyName>"));
    // The two encrypted elements get Ids in match order, so the second carries ED2. The KeyName
    // set above is written into the key info.
    assertTrue(encrypted.contains("Id=\"ED2\"") && encrypted.contains("tripledes-cbc"));

    XmlEncryptor d = encryptor(KEY, encrypted);
    d.decrypt();
    // Decryption restores the namespace declaration, the n attribute and the element order
    // exactly, so the text equals DOC.
    assertEquals(DOC, d.getOutputText());

    XmlEncryptor wrong = encryptor("0123456789abcdef01234568".getBytes(), encrypted);
    // The key differs from KEY in its last byte only, yet decryption fails with 611. Decrypting a
    // document with no encrypted data gives 609.
    assertEquals(611, code(wrong, false));
    assertEquals(609, code(encryptor(KEY, DOC), false));
  }

  @Test
  void sendsTheKeyToACertificateAndTakesItWithItsPrivateKey(@TempDir Path dir) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair keys = generator.generateKeyPair();
    // The certificate is issued with the same name and key pair as subject and issuer, so it is
    // self-signed.
    X509Certificate cert = CertificateStoreTest.issue("CN=me", keys, "CN=me", keys);
    Files.write(dir.resolve("me.cer"), cert.getEncoded());
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    // The alias is me, and the same password pw guards both the store and the key, matching the
    // two pw arguments given to CertificateEntry below.
    store.setKeyEntry("me", keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
    try (OutputStream out = Files.newOutputStream(dir.resolve("me.p12"))) {
      store.store(out, "pw".toCharArray());
    }
    for (String oaep : new String[] {"true", "false"}) {
      XmlEncryptor e = encryptor(new byte[0], DOC);
      // The UseOAEP option chooses the key transport named in the output: rsa-oaep-mgf1p for true,
      // rsa-1_5 for false.
      e.getProperty(new Option("UseOAEP", oaep));
      e.setKeyAlgorithm("AES256");
      e.setEncryptionKey(new CertificateEntry(dir.resolve("me.cer").toString()));
      // /order selects the root, so the whole document becomes one EncryptedData element and the
      // output starts with it.
      e.getDecryptedElements().add("/order");
      e.encrypt();
      assertTrue(e.getOutputText().startsWith("<xenc:EncryptedData") && e.getOutputText().contains("aes256-cbc"));
      assertTrue(e.getOutputText().contains(oaep.equals("true") ? "rsa-oaep-mgf1p" : "rsa-1_5"));
      XmlEncryptor d = encryptor(new byte[0], e.getOutputText());
      // Without a decryption key, decrypt fails with 610 before the private key is given.
      assertEquals(610, code(d, false));
      d.setInputText(e.getOutputText());
      d.setDecryptionKey(new CertificateEntry(2, dir.resolve("me.p12").toString(), "pw", "pw"));
      d.decrypt();
      assertEquals(DOC, d.getOutputText());
    }
  }

  @Test
  void refusesWhatItCannotEncrypt() {
    XmlEncryptor e = encryptor(new byte[0], DOC);
    e.getDecryptedElements().add("//id");
    // Each refused setup has its own code. An empty symmetric key gives 610, and so does a 24-byte
    // key with AES128. An XPath that matches nothing gives 613, and the unknown algorithm RC4
    // gives 612.
    assertEquals(610, code(e, true));
    e = encryptor(KEY, DOC);
    e.getDecryptedElements().add("//missing");
    assertEquals(613, code(e, true));
    e = encryptor(KEY, DOC);
    e.setKeyAlgorithm("AES128");
    e.getDecryptedElements().add("//id");
    assertEquals(610, code(e, true));
    e = encryptor(KEY, DOC);
    e.setKeyAlgorithm("RC4");
    e.getDecryptedElements().add("//id");
    assertEquals(612, code(e, true));
  }
}

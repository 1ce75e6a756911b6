/*
 * Tests CertificateStore against key stores built fresh before each test: a self-signed CA and a
 * leaf it signs go into a JKS file holding both entries and a PKCS#12 file holding only the leaf
 * key entry. The store helper wires a listener that records every listing callback in heard, so
 * tests check both the tab-separated text returned and the events. Other tests cover PEM loading,
 * DER saving, PFX export and import into JKS or memory, deletion, and the error codes for bad
 * input.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertificateStoreTest {
  @TempDir
  Path dir;
  KeyPair caKeys;
  KeyPair leafKeys;
  X509Certificate ca;
  X509Certificate leaf;
  String jks;
  String p12;
  List<String> heard = new ArrayList<>();

  /**
   * Both certificates last one day from now. The serial is the subject length, so the CA (10
   * characters) and the leaf (14) get distinct serials, and the leaf's serial prints in hex as e.
   */
  static X509Certificate issue(String subject, KeyPair keys, String issuer, KeyPair signer) throws Exception {
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(subject.length()),
        new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name(subject), keys.getPublic());
    // digitalSignature and keyEncipherment are key usage bits 128 and 32, which sum to the 160
    // that CertUsageFlags reports.
    builder.addExtension(Extension.keyUsage, false, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
    return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate())));
  }

  void write(KeyStore store, String path, String password) throws Exception {
    try (FileOutputStream out = new FileOutputStream(path)) {
      store.store(out, password.toCharArray());
    }
  }

  @BeforeEach
  void stores() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    caKeys = generator.generateKeyPair();
    leafKeys = generator.generateKeyPair();
    ca = issue("CN=Test CA", caKeys, "CN=Test CA", caKeys);
    leaf = issue("CN=leaf,O=Test", leafKeys, "CN=Test CA", caKeys);
    KeyStore store = KeyStore.getInstance("JKS");
    store.load(null, null);
    // The leaf key entry carries the chain leaf then CA; the chain and export tests rely on both
    // certificates being there.
    store.setKeyEntry("leaf", leafKeys.getPrivate(), "jkspass".toCharArray(), new Certificate[] {leaf, ca});
    store.setCertificateEntry("ca", ca);
    jks = dir.resolve("store.jks").toString();
    write(store, jks, "jkspass");
    store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("leaf", leafKeys.getPrivate(), "p12pass".toCharArray(), new Certificate[] {leaf, ca});
    p12 = dir.resolve("leaf.p12").toString();
    write(store, p12, "p12pass");
  }

  CertificateStore store(int type, String path, String password) {
    CertificateStore store = new CertificateStore(new CertificateListener() {
      // Store listings report the alias and key flag here, while chain listing reports each
      // subject through certificateListedHex.
      public void certificateListed(byte[] der, String summary, String issuer, String id, boolean hasKey) {
        heard.add(id + " " + hasKey);
      }

      public void certificateListedHex(byte[] der, String summary, String issuer, String id, int expiry, int handle) {
        heard.add(summary);
      }
    }, new Object());
    store.setStoreType(type);
    // For file-backed types the store bytes are the path; with type 5 the test later replaces them
    // with the key store contents. setStoreProvider receives the store password.
    store.setStoreBytes(ByteUtils.toBytes(path));
    store.setStoreProvider(password);
    return store;
  }

  @Test
  void listsJksAndPkcs12StoresWithTheirKeys() {
    // Each row is subject, issuer, alias and key flag, separated by tabs and ended by
    // Platform.newline.
    String row = leaf.getSubjectX500Principal().getName() + "\tCN=Test CA\tleaf\ttrue" + Platform.newline();
    String listed = store(4, jks, "jkspass").listCertificates();
    assertTrue(listed.contains(row), listed);
    assertTrue(listed.contains("CN=Test CA\tCN=Test CA\tca\tfalse"), listed);
    // The PKCS#12 file holds only the leaf key entry, so its listing is exactly one row even
    // though the chain also contains the CA.
    assertEquals(row, store(2, p12, "p12pass").listCertificates());
    assertTrue(heard.contains("leaf true") && heard.contains("ca false"));
  }

  @Test
  void listsTheChainOfTheSelectedCertificate() {
    CertificateStore store = store(2, p12, "p12pass");
    // The entry is chosen by subject CN=leaf from the PKCS#12 file, which is opened with its own
    // password.
    store.setCertificate(new CertificateEntry(2, ByteUtils.toBytes(p12), "p12pass", "CN=leaf"));
    String[] rows = store.getCertificateChain().split(Platform.newline());
    assertEquals(2, rows.length);
    // Rows follow the chain from leaf to CA; the third field is the serial in hex.
    assertTrue(rows[0].startsWith(leaf.getSubjectDN().getName() + "\tCN=Test CA\t" + leaf.getSerialNumber().toString(16)));
    assertEquals(List.of(leaf.getSubjectDN().getName(), "CN=Test CA"), heard);
  }

  @Test
  void loadsPemAndSavesDer() throws Exception {
    Path pem = dir.resolve("leaf.pem");
    Files.writeString(pem, "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(leaf.getEncoded())
        + "\n-----END CERTIFICATE-----\n");
    CertificateStore store = store(4, jks, "jkspass");
    store.loadCertificate(pem.toString());
    String der = dir.resolve("leaf.der").toString();
    store.saveCertificate(der);
    try (FileInputStream in = new FileInputStream(der)) {
      assertEquals(leaf, CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
    String thumbprint = ByteUtils.encode(MessageDigest.getInstance("SHA-256").digest(leaf.getEncoded()));
    assertEquals(thumbprint, store.getPropertyValue("CertThumbprintSHA256"));
    assertEquals("160", store.getPropertyValue("CertUsageFlags"));
    assertEquals("365", store.getPropertyValue("CertValidityTime"));
    // An unknown setting name raises CipherException 202 instead of returning an empty value.
    assertEquals(202, assertThrows(CipherException.class, () -> store.getPropertyValue("NoSuchSetting")).getCode());
  }

  @Test
  void exportsToPfxAndImportsPfxIntoJks() throws Exception {
    CertificateStore store = store(4, jks, "jkspass");
    store.setCertificate(new CertificateEntry(4, ByteUtils.toBytes(jks), "jkspass", "leaf"));
    String pfx = dir.resolve("out.pfx").toString();
    store.exportCertificate(pfx, "exportpw");
    KeyStore exported = KeyStore.getInstance("PKCS12");
    exported.load(new FileInputStream(pfx), "exportpw".toCharArray());
    // The PFX keeps the private key under the export password, along with the two-certificate
    // chain.
    assertEquals(leafKeys.getPrivate(), exported.getKey("leaf", "exportpw".toCharArray()));
    assertEquals(2, exported.getCertificateChain("leaf").length);

    String target = dir.resolve("target.jks").toString();
    // Importing creates the target JKS under targetpw, while the imported key keeps the PFX
    // password, as the getKey call shows.
    store(4, target, "targetpw").importCertificate(pfx, "exportpw", "");
    KeyStore imported = KeyStore.getInstance("JKS");
    imported.load(new FileInputStream(target), "targetpw".toCharArray());
    assertEquals(leafKeys.getPrivate(), imported.getKey("leaf", "exportpw".toCharArray()));
    // A store in memory keeps what is imported into it.
    java.io.ByteArrayOutputStream empty = new java.io.ByteArrayOutputStream();
    // Deleting the only entry and storing gives the bytes of an empty JKS protected by targetpw,
    // which the type 5 store then reads from memory.
    imported.deleteEntry("leaf");
    imported.store(empty, "targetpw".toCharArray());
    CertificateStore memory = store(5, "", "targetpw");
    memory.setStoreBytes(empty.toByteArray());
    memory.importCertificate(pfx, "exportpw", "");
    assertTrue(memory.listCertificates().contains("\tleaf\ttrue"));
  }

  @Test
  void deletesTheSelectedCertificate() throws Exception {
    CertificateStore store = store(4, jks, "jkspass");
    store.setCertificate(new CertificateEntry(4, ByteUtils.toBytes(jks), "jkspass", "ca"));
    store.deleteCertificate();
    // Deleting clears the selection, so a second delete has nothing selected and fails with 272.
    assertNull(store.getCertificate());
    assertFalse(store.listCertificates().contains("\tca\t"));
    assertEquals(272, assertThrows(KeyringException.class, store::deleteCertificate).getCode());
  }

  @Test
  void unavailableOperationsSaySo() {
    CertificateStore store = store(4, jks, "jkspass");
    // These operations are not offered for this store and report 702.
    assertEquals(702, assertThrows(KeyringException.class, store::listKeys).getCode());
    assertEquals(702, assertThrows(KeyringException.class, () -> store.createCertificate("CN=new", 1)).getCode());
    assertEquals(702, assertThrows(CipherException.class, () -> store.performAction(4)).getCode());
  }

  @Test
  void refusesWrongPasswordsMissingFilesAndUnsupportedStores() {
    // A wrong password and a mistyped path both give 274; the wrong-password message mentions the
    // password.
    CipherException wrong = assertThrows(CipherException.class, () -> store(4, jks, "wrong").listCertificates());
    assertEquals(274, wrong.getCode());
    assertTrue(wrong.getMessage().contains("password"));
    assertEquals(274, assertThrows(CipherException.class, () -> store(4, dir.resolve("mistyped.jks").toString(), "jkspass").listCertificates()).getCode());
    assertEquals(274, assertThrows(KeyringException.class,
        () -> new CertificateEntry(2, ByteUtils.toBytes(p12), "wrong", "*")).getCode());
    assertEquals(274, assertThrows(KeyringException.class,
        () -> store(4, jks, "jkspass").loadCertificate(dir.resolve("missing.der").toString())).getCode());
    // Type 0 is refused outright; type 11 with the name MY quotes that name in its message.
    assertTrue(assertThrows(CipherException.class, () -> store(0, jks, "jkspass").listCertificates())
        .getMessage().contains("Store type not supported"));
    assertTrue(assertThrows(CipherException.class, () -> store(11, "MY", "").listCertificates())
        .getMessage().contains("\"MY\""));
    // A subject that matches no entry also gives 274.
    assertEquals(274, assertThrows(KeyringException.class,
        () -> new CertificateEntry(4, ByteUtils.toBytes(jks), "jkspass", "CN=nobody")).getCode());
  }
}

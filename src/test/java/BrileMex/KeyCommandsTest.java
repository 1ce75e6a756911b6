/*
 * Exercises KeyCommands against real keyring directories inside a JUnit temporary folder: keys are
 * created, exported, imported, signed, revoked and deleted. The tab-separated text that the list
 * methods return is split back into fields and checked. Every instance built by commands() shares
 * one OutputSink whose onError appends each reported code to errors, so a test can compare the
 * thrown CipherException with what reached the sink. Several tests open a second KeyCommands on
 * the same or another directory, so the asserts check what was written to disk and not only
 * in-memory state.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyCommandsTest {

  static final String ALICE = "Alice <alice@example.org>";
  static final String BOB = "Bob <bob@example.org>";

  @TempDir Path dir;
  /**
   * Codes passed to onError, in call order, across every KeyCommands this test instance creates.
   * JUnit builds a new test instance per method by default, so each test starts with an empty
   * list.
   */
  List<Integer> errors = new ArrayList<>();

  /**
   * Only error codes are recorded; messages, keys, subkeys, signatures and passphrase prompts are
   * dropped. The second constructor argument is passed as null.
   */
  KeyCommands commands() {
    return new KeyCommands(new OutputSink() {
      public void onError(int code, String message) { errors.add(code); }
      public void onMessage(String message) {}
      public void onKey(String u, String k, String f, boolean s, String a, int l) {}
      public void onSubkey(String k, String f, String a, int l, int fl, String u, String c, String e, boolean r) {}
      public void onSignature(String u, String k, String s, String a, String h, String c, int cl, int v) {}
      public void onPassphrase(String name, String keyId, String[] userIds) {}
    }, null);
  }

  /**
   * Creates a keyring in dir/ring and adds one key per user id, with passphrase "pw-" plus the
   * id's first character: ALICE gets "pw-A" and BOB "pw-B". The tests then treat the last key
   * created as the current key; after ringWith(BOB, ALICE), getCurrentKey is ALICE's key.
   */
  KeyCommands ringWith(String... userIds) {
    KeyCommands kc = commands();
    kc.createKeyring(dir.resolve("ring").toString());
    for (String userId : userIds)
      kc.createKey(userId, "pw-" + userId.charAt(0));
    return kc;
  }

  /**
   * Rows are separated by CRLF and fields by tabs. An index past the last row throws
   * ArrayIndexOutOfBoundsException rather than returning null.
   */
  static String[] row(String rows, int index) {
    return rows.split("\r\n")[index].split("\t");
  }

  static String keyId(KeyCommands kc, String userId) {
    TextBuffer id = new TextBuffer();
    kc.findKey(userId).getKeyId(id);
    return id.getText();
  }

  @Test
  void createKeyListKeysAndSubkeysFromTheKeyringFiles() throws Exception {
    KeyCommands kc = commands();
    kc.getOption(new Option("KeyValidityTime", "10"));
    kc.createKeyring(dir.resolve("ring").toString());
    kc.createKey(ALICE, "pw");
    kc.getOption(new Option("KeyUsage", "3"));
    kc.createKey(BOB, "");
    // A new instance loads the ring from disk, so the asserts below see only what createKey
    // persisted.
    KeyCommands reopened = commands();
    reopened.loadKeyring(dir.resolve("ring").toString());
    String[] alice = row(reopened.listKeys(), 0);
    assertEquals(ALICE, alice[0]);
    // Field 2 is a 40-character fingerprint, and field 1, the key id, is its tail.
    assertTrue(alice[2].endsWith(alice[1]) && alice[2].length() == 40);
    assertEquals("True", alice[3]);
    assertEquals("RSA", alice[4]);
    assertEquals("1024", alice[5]);
    String[] subkey = row(reopened.listSubkeys(), 0);
    assertEquals("12", subkey[4]);
    assertEquals(java.time.Instant.parse(subkey[5]).plusSeconds(10 * 86400L), java.time.Instant.parse(subkey[6]));
    reopened.changeCurrentKey(BOB);
    // A key with no subkeys lists as an empty string, not as an empty row.
    assertEquals("", reopened.listSubkeys());
    // The public ring file on disk holds both keys.
    try (FileInputStream in = new FileInputStream(dir.resolve("ring").resolve("pubring.gpg").toFile())) {
      assertEquals(2, new PGPPublicKeyRingCollection(in, new BcKeyFingerprintCalculator()).size());
    }
  }

  @Test
  void exportedKeysImportIntoAnotherKeyring() throws Exception {
    KeyCommands kc = ringWith(ALICE);
    String armored = dir.resolve("alice.asc").toString();
    String secret = dir.resolve("alice.gpg").toString();
    kc.exportPublicKey(armored, true);
    kc.exportSecretKey(secret, false);
    assertTrue(Files.readString(Path.of(armored)).startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));
    KeyCommands other = commands();
    other.createKeyring(dir.resolve("other").toString());
    other.importKey(armored, "");
    // After a public-only import, the secret flag is "False"; importing the secret bytes turns the
    // same row 0 to "True".
    assertEquals("False", row(other.listKeys(), 0)[3]);
    other.importKeyBytes(Files.readAllBytes(Path.of(secret)), "");
    assertEquals("True", row(other.listKeys(), 0)[3]);
    assertEquals(keyId(kc, ALICE), keyId(other, ALICE));
    // The imported secret key keeps the passphrase it was given in ringWith.
    assertFalse(other.verifyPassphrase("wrong"));
    assertTrue(other.verifyPassphrase("pw-A"));
  }

  @Test
  void userIdsAndSignatures() throws Exception {
    // BOB is created first, so ALICE is current and the next four calls change ALICE's key, with
    // BOB as the signer.
    KeyCommands kc = ringWith(BOB, ALICE);
    kc.addUserId("Alice Work <alice@work.example>");
    kc.signUserId(ALICE, BOB);
    kc.setPrimaryUserId("Alice Work <alice@work.example>");
    kc.setExpiration(30);
    String signatures = kc.listSignatures();
    // A signature row holds the signed user id, the signer's key id without its first eight
    // characters, the signer's user id, then the algorithm names. The listing itself is the
    // failure message.
    assertTrue(signatures.contains(ALICE + "\t" + keyId(kc, BOB).substring(8) + "\t" + BOB + "\tRSA\tSHA1\t"), signatures);
    assertTrue(signatures.contains("\t16\t2\r\n"));
    // The listing has exactly three rows.
    assertEquals(3, signatures.split("\r\n").length);
    // Row 1 is ALICE's key, because BOB's key was created first; its user-id field now shows the
    // new primary id.
    assertEquals("Alice Work <alice@work.example>", row(kc.listKeys(), 1)[0]);
    PGPPublicKey key = kc.getCurrentKey().getPublicKeyData().getPublicKey();
    // Expiry in epoch seconds is the creation time plus the validity. It must fall within 60
    // seconds of now plus 30 days.
    long expires = key.getCreationTime().getTime() / 1000 + key.getValidSeconds();
    assertEquals(System.currentTimeMillis() / 1000 + 30 * 86400L, expires, 60);
  }

  @Test
  void revocationAndRevoker() throws Exception {
    KeyCommands kc = ringWith(BOB, ALICE);
    // BOB becomes a designated revoker of ALICE's key; reading the Revoker option then returns
    // BOB's fingerprint.
    kc.addRevoker(BOB);
    TextBuffer bobFingerprint = new TextBuffer();
    kc.findKey(BOB).getFingerprint(bobFingerprint);
    assertEquals(bobFingerprint.getText(), kc.getOption(new Option("Revoker")));
    kc.getOption(new Option("RevocationCode", "2"));
    // The revocation comes back as armoured text and is not applied to the ring here.
    String revocation = kc.revokeKey("*");
    assertTrue(revocation.startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));
    // The decoder stream removes the armour, and the first object read is a signature list.
    PGPSignature sig = ((org.bouncycastle.openpgp.PGPSignatureList) new JcaPGPObjectFactory(
        PGPUtil.getDecoderStream(new java.io.ByteArrayInputStream(revocation.getBytes()))).nextObject()).get(0);
    PGPPublicKey alice = kc.getCurrentKey().getPublicKeyData().getPublicKey();
    // The signature verifies against ALICE's own public key, so it is a self-signed key
    // revocation.
    sig.init(new BcPGPContentVerifierBuilderProvider(), alice);
    assertTrue(sig.verifyCertification(alice));
    assertEquals(PGPSignature.KEY_REVOCATION, sig.getSignatureType());
    assertEquals("2", kc.getOption(new Option("RevocationCode")));
    kc.deleteKey(BOB);
    // Deleting BOB leaves a single key row.
    assertEquals(1, kc.listKeys().split("\r\n").length);
  }

  @Test
  void errorCodes() throws Exception {
    KeyCommands kc = ringWith(ALICE);
    assertEquals(114, assertThrows(CipherException.class, () -> kc.deleteKey("Nobody")).getCode());
    assertEquals(114, assertThrows(CipherException.class, () -> kc.changeCurrentKey("Nobody")).getCode());
    assertEquals(121, assertThrows(CipherException.class, () -> kc.addUserId("")).getCode());
    assertEquals(122, assertThrows(CipherException.class, () -> kc.setPrimaryUserId("")).getCode());
    assertEquals(138, assertThrows(CipherException.class, () -> kc.addRevoker(keyId(kc, ALICE))).getCode());
    assertEquals(202, assertThrows(CipherException.class, () -> kc.getOption(new Option("NoSuchOption"))).getCode());
    // With MD5 chosen as the signing hash, the next addUserId fails with 126 when it signs.
    kc.getOption(new Option("PublicKeySignatureHashAlgorithm", "MD5"));
    assertEquals(126, assertThrows(CipherException.class, () -> kc.addUserId("Al <al@example.org>")).getCode());
    assertEquals(List.of(114, 114, 121, 122, 138, 126), errors);
    // An imported secret key is locked until its passphrase is verified.
    String secret = dir.resolve("alice.gpg").toString();
    kc.exportSecretKey(secret, false);
    KeyCommands other = commands();
    other.createKeyring(dir.resolve("other").toString());
    // The binary secret file is imported without verifying its passphrase. After switching to
    // SHA256, addUserId still fails, this time with 280.
    other.importKey(secret, "");
    other.getOption(new Option("PublicKeySignatureHashAlgorithm", "SHA256"));
    assertEquals(280, assertThrows(CipherException.class, () -> other.addUserId("Al <al@example.org>")).getCode());
    // With no ring name and the default file names, loading opens nothing and leaves an empty key.
    other.loadKeyring("");
    assertEquals("", other.listKeys());
    // Listing signatures on the empty key throws 114, the same code used for an unknown user id.
    assertEquals(114, assertThrows(CipherException.class, other::listSignatures).getCode());
  }
}

/*
 * Checks that JwtAssertionBuilder signs a JWT assertion with a private key from a keystore and
 * refuses incomplete or unsupported settings. A PKCS#12 store is made once with keytool and shared
 * by both tests through a static temporary directory. Each test starts from fresh settings
 * pointing at that store and changes one field. The signature check loads the same store and
 * verifies with the certificate's public key.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JwtAssertionBuilderTest {
  @TempDir
  static Path dir;
  static File store;

  /** A PKCS#12 store with one RSA key and its self-signed certificate, made by keytool. */
  @BeforeAll
  static void makeStore() throws Exception {
    store = dir.resolve("jwt.p12").toFile();
    // The keytool of the running JDK is used, so no other tool has to be on the path.
    String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
    Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "jwt", "-keyalg", "RSA", "-keysize", "2048",
        "-dname", "CN=jwt.example, O=Test", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
        "-storepass", "secret").redirectErrorStream(true).start();
    // The output is drained so the process cannot stall on a full pipe before waitFor returns.
    p.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
    assertEquals(0, p.waitFor());
  }

  /**
   * Returns new settings on each call, so a test can change one field without affecting another;
   * the certificate subject matches the CN given to keytool.
   */
  static ConnectionSettings settings() {
    ConnectionSettings s = new ConnectionSettings();
    s.jwtIssuer = "svc@example.com";
    s.jwtScope = "read write";
    s.jwtAudience = "https://aud.example/token";
    s.jwtSubject = "user \"1\"";
    s.jwtValidity = 600;
    s.jwtStoreType = 2;
    s.jwtStorePath = store.getPath();
    s.jwtStorePassword = "secret";
    s.jwtCertSubject = "jwt.example";
    return s;
  }

  /**
   * JWT parts are base64url text; this decodes one to a UTF-8 string.
   */
  static String decode(String part) {
    return new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8);
  }

  @Test
  void buildsAnRs256AssertionThatVerifiesWithTheCertificate() throws Exception {
    long before = System.currentTimeMillis() / 1000;
    String[] parts = JwtAssertionBuilder.buildAssertion(settings()).split("\\.");
    assertEquals(3, parts.length);
    assertEquals("{\"typ\":\"JWT\",\"alg\":\"RS256\"}", decode(parts[0]));
    String claims = decode(parts[1]);
    assertTrue(claims.startsWith("{\"iss\":\"svc@example.com\",\"scope\":\"read write\","
        + "\"aud\":\"https://aud.example/token\",\"iat\":"), claims);
    // sub is the last claim, and its quotes are escaped in the JSON.
    assertTrue(claims.endsWith(",\"sub\":\"user \\\"1\\\"\"}"), claims);
    long iat = Long.parseLong(claims.replaceAll(".*\"iat\":(\\d+).*", "$1"));
    long exp = Long.parseLong(claims.replaceAll(".*\"exp\":(\\d+).*", "$1"));
    // iat is the signing time in whole seconds, allowed five seconds of slack from the start of
    // the test.
    assertTrue(iat >= before && iat <= before + 5);
    // exp is iat plus jwtValidity, 600 seconds here.
    assertEquals(iat + 600, exp);

    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(store)) {
      ks.load(in, "secret".toCharArray());
    }
    Signature v = Signature.getInstance("SHA256withRSA");
    v.initVerify(ks.getCertificate("jwt"));
    // The signature covers the encoded header and claims parts, joined by a dot.
    v.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
    assertTrue(v.verify(Base64.getUrlDecoder().decode(parts[2])));
  }

  @Test
  void refusesMissingSettingsOtherAlgorithmsAndUnknownCertificates() throws Exception {
    ConnectionSettings s = settings();
    // An empty scope counts as missing, and the message lists the required settings together.
    s.jwtScope = "";
    assertTrue(assertThrows(ConnectorException.class, () -> JwtAssertionBuilder.buildAssertion(s))
        .getMessage().contains("OAuth JWT Issuer, OAuth JWT Scope, OAuth JWT Audience"));
    ConnectionSettings noStore = settings();
    // With store type 0 the store settings are refused, and the message names the store path.
    noStore.jwtStoreType = 0;
    assertTrue(assertThrows(ConnectorException.class, () -> JwtAssertionBuilder.buildAssertion(noStore))
        .getMessage().contains("OAuth JWT Store Path"));
    ConnectionSettings hs = settings();
    // Only RS256 is accepted; HS256 is refused.
    hs.jwtAlgorithm = "HS256";
    assertEquals("Unknown JWT signature algorithm.",
        assertThrows(ConnectorException.class, () -> JwtAssertionBuilder.buildAssertion(hs)).getMessage());
    ConnectionSettings other = settings();
    // No certificate in the store has this subject, and the build fails.
    other.jwtCertSubject = "CN=other";
    assertThrows(ConnectorException.class, () -> JwtAssertionBuilder.buildAssertion(other));
    ConnectionSettings badPassword = settings();
    badPassword.jwtStorePassword = "wrong";
    assertThrows(ConnectorException.class, () -> JwtAssertionBuilder.buildAssertion(badPassword));
  }
}

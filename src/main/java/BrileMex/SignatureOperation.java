/*
 * Holds state across calls. setCertificate loads a private key, setMode picks the hash, and
 * setInputText sets the bytes to sign. sign computes the RSA signature, and getOutputBytes returns
 * it. sign needs an earlier successful setCertificate. The input starts as empty bytes and the
 * mode as 2.
 */
package BrileMex;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * Signs text with RSA and the private key of a certificate in a store file. The mode is the hash,
 * numbered as the DigestWrapper algorithms (0 SHA1, 1 SHA224, 2 SHA256, 3 SHA384, 4 SHA512). Store
 * types: 2 and 3 PKCS#12, 4 and 5 JKS.
 */
public class SignatureOperation {
  /**
   * Indexed directly by mode, so mode 2 selects SHA256.
   */
  private static final String[] HASHES = { "SHA1", "SHA224", "SHA256", "SHA384", "SHA512" };

  private int mode = 2;
  private PrivateKey privateKey = null;
  private byte[] input = new byte[0];
  private byte[] output = new byte[0];

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Opens the store and takes the private key of the certificate whose subject is the given
   * distinguished name, or whose common name is the given text.
   */
  public void setCertificate(int storeType, String storePath, String storePassword, String subject)
      throws ConnectorException {
    // For example, 3 selects PKCS12 and 5 selects JKS; any other number, 0 or 1 included, is
    // refused.
    String type = storeType == 2 || storeType == 3 ? "PKCS12" : storeType == 4 || storeType == 5 ? "JKS" : null;
    if (type == null) {
      throw ConnectorErrors.create("SignatureOperation", "Store type not supported.");
    }
    // The same password opens the store and every key entry in it.
    char[] password = storePassword.toCharArray();
    // try-with-resources closes the file on every exit, including the return taken once a key is
    // found.
    try (InputStream in = new FileInputStream(storePath)) {
      KeyStore store = KeyStore.getInstance(type);
      store.load(in, password);
      for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
        String alias = aliases.nextElement();
        Certificate cert = store.getCertificate(alias);
        // The first matching alias in enumeration order wins. Entries that hold only a certificate
        // are skipped.
        if (store.isKeyEntry(alias) && cert instanceof X509Certificate && matches((X509Certificate) cert, subject)) {
          Key key = store.getKey(alias, password);
          if (key instanceof PrivateKey) {
            privateKey = (PrivateKey) key;
            return;
          }
        }
      }
    } catch (Exception e) {
      // Any failure while loading the store, matching or reading a key is wrapped here, including
      // a malformed subject name.
      throw new ConnectorException("SignatureOperation", "Cannot read the certificate store [" + storePath + "]: " + e.getMessage(), e);
    }
    // Reached when the store loaded but no entry matched; privateKey keeps any earlier value.
    throw ConnectorErrors.create("SignatureOperation", "No certificate with a private key matches the subject [" + subject + "].");
  }

  private static boolean matches(X509Certificate cert, String subject) throws Exception {
    X500Principal principal = cert.getSubjectX500Principal();
    // Text containing = is taken as a full distinguished name and compared with X500Principal
    // equality. For example, CN=signer,O=unit must match the entire subject.
    if (subject.contains("=")) {
      return principal.equals(new X500Principal(subject));
    }
    // Otherwise every CN in the subject is compared with the text, ignoring case.
    for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
      if (rdn.getType().equalsIgnoreCase("CN") && subject.equalsIgnoreCase(rdn.getValue().toString())) {
        return true;
      }
    }
    return false;
  }

  public void setInputText(String text) {
    input = text.getBytes(StandardCharsets.UTF_8);
  }

  public void sign() throws ConnectorException {
    if (privateKey == null) {
      throw ConnectorErrors.create("SignatureOperation", "No certificate has been set.");
    }
    // Checked here because setMode accepts any int.
    if (mode < 0 || mode >= HASHES.length) {
      throw ConnectorErrors.create("SignatureOperation", "Unknown signature mode " + mode + ".");
    }
    try {
      // For example, mode 2 gives SHA256withRSA.
      Signature signer = Signature.getInstance(HASHES[mode] + "withRSA");
      signer.initSign(privateKey);
      signer.update(input);
      // output changes only on success; after a failure the previous signature remains.
      output = signer.sign();
    } catch (Exception e) {
      throw new ConnectorException("SignatureOperation", "Cannot sign: " + e.getMessage(), e);
    }
  }

  public byte[] getOutputBytes() {
    return output;
  }
}

/*
 * Keeps a list of PgpKey entries mirrored in a public and a secret keyring file. open, importFile,
 * importData and createKey all feed key rings through add, which merges any key whose master key
 * id is already held. Every change then runs save, which rewrites both files whole from the list,
 * in list order. create and open fix the two file locations first; until one has run, save does
 * nothing. An owner that implements KeyObserver receives log lines when unreadable key data is
 * skipped.
 */
package BrileMex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.DSAParametersGenerator;
import org.bouncycastle.crypto.generators.ElGamalKeyPairGenerator;
import org.bouncycastle.crypto.generators.ElGamalParametersGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameterGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.ElGamalKeyGenerationParameters;
import org.bouncycastle.crypto.params.ElGamalParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;

/**
 * OpenPGP keys kept in a public and a secret keyring file (RFC 4880 transferable keys, one after
 * the other, as pubring.gpg and secring.gpg hold them). The files are named relative to the ring
 * folder; every change is saved to them.
 */
public class Keyring {
    /**
     * In insertion order; findKey and save follow it.
     */
    private Vector<PgpKey> keys = new Vector<>();
    private File publicFile = null;
    private File secretFile = null;
    private boolean continueOnInvalidKey = false;
    /**
     * Only used when it implements KeyObserver.
     */
    private Object owner;

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public boolean isContinueOnInvalidKey() {
        return continueOnInvalidKey;
    }

    /**
     * When set, key data that cannot be read ends the read with the keys read so far instead of
     * failing it.
     */
    public void setContinueOnInvalidKey(boolean value) {
        continueOnInvalidKey = value;
    }

    public Vector getKeys() {
        return keys;
    }

    public void clear() {
        keys.clear();
        publicFile = null;
        secretFile = null;
    }

    private void locate(String ring, String publicName, String secretName) {
        String folder = KeyUtils.isEmpty(ring) ? "." : ring;
        // Absolute names are used as given; relative ones resolve under the ring folder, or "."
        // when ring is empty.
        publicFile = new File(publicName).isAbsolute() ? new File(publicName) : new File(folder, publicName);
        secretFile = new File(secretName).isAbsolute() ? new File(secretName) : new File(folder, secretName);
    }

    /**
     * Makes the ring folder and empty keyring files in it.
     */
    public void create(String ring, String publicName, String secretName) {
        if (!KeyUtils.isEmpty(ring))
            new File(ring).mkdirs();
        keys.clear();
        locate(ring, publicName, secretName);
        // With no keys, save writes both files empty, overwriting any existing ones.
        save();
    }

    /**
     * Reads the keyring files; a missing secret keyring holds no secret keys.
     */
    public void open(String ring, String publicName, String secretName) {
        locate(ring, publicName, secretName);
        try {
            // A missing public keyring fails through the CipherException below; keys already held
            // are kept and joined with the ones read.
            try (InputStream in = new FileInputStream(publicFile)) {
                read(in, null, true);
            }
            if (secretFile.exists())
                try (InputStream in = new FileInputStream(secretFile)) {
                    read(in, null, true);
                }
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }

    void save() {
        if (publicFile == null)
            return;
        // Both files are truncated and rewritten; a key without a secret ring adds nothing to the
        // secret file.
        try (OutputStream pub = new FileOutputStream(publicFile); OutputStream sec = new FileOutputStream(secretFile)) {
            for (PgpKey key : keys) {
                key.publicRing.encode(pub);
                if (key.secretRing != null)
                    key.secretRing.encode(sec);
            }
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Adds the keys of binary or ASCII-armored data that match filter (a key id or user id), or
     * all of them. Returns the first key added.
     */
    private PgpKey read(InputStream in, String filter, boolean all) throws IOException {
        // The decoder stream accepts ASCII-armored and binary input alike.
        PGPObjectFactory factory = new PGPObjectFactory(PGPUtil.getDecoderStream(in), new BcKeyFingerprintCalculator());
        PgpKey first = null;
        while (true) {
            Object data;
            try {
                data = factory.nextObject();
            } catch (IOException e) {
                // Unless continueOnInvalidKey is set, unreadable data fails the whole read;
                // otherwise reading stops, keeping the keys read so far.
                if (!continueOnInvalidKey)
                    throw e;
                if (owner instanceof KeyObserver)
                    ((KeyObserver)owner).logInfo("Skipping invalid key data: " + e.getMessage());
                break;
            }
            if (data == null)
                break;
            // Objects other than key rings are skipped.
            if (!(data instanceof PGPPublicKeyRing) && !(data instanceof PGPSecretKeyRing))
                continue;
            PgpKey key = data instanceof PGPPublicKeyRing ? new PgpKey((PGPPublicKeyRing)data, null)
                : new PgpKey(null, (PGPSecretKeyRing)data);
            // With all set, filter is never consulted, so null is acceptable there.
            if (all || key.hasKeyId(filter) || key.hasUserId(filter)) {
                key = add(key);
                if (first == null)
                    first = key;
            }
        }
        return first;
    }

    /**
     * A key already held is joined with the new data.
     */
    private PgpKey add(PgpKey key) {
        // Keys match by master key id in hex, so public and secret rings of one key end up in one
        // entry.
        PgpKey held = findKey(PgpKey.hexId(key.master().getKeyID()));
        if (held == null) {
            key.keyring = this;
            keys.addElement(key);
            return key;
        }
        try {
            // Joining merges user ids, signatures and subkeys from both public rings.
            held.publicRing = PGPPublicKeyRing.join(held.publicRing, key.publicRing);
        } catch (PGPException e) {
            throw new CipherException(e);
        }
        if (key.secretRing != null)
            held.secretRing = key.secretRing;
        if (held.secretRing != null)
            held.secretRing = PGPSecretKeyRing.replacePublicKeys(held.secretRing, held.publicRing);
        return held;
    }

    /**
     * Imports a key file into the keyring files named; keyIds selects the keys unless all is set,
     * and afterwards holds the id of the first key imported.
     */
    public void importFile(String path, String publicName, String secretName, TextBuffer keyIds, boolean all) {
        // Without an open ring the files resolve under "."; otherwise the names given here are
        // ignored and the open files are used.
        if (publicFile == null)
            locate("", publicName, secretName);
        try (InputStream in = new FileInputStream(path)) {
            importKeys(in, keyIds, all);
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }

    public void importData(byte[] data, int length, TextBuffer keyIds, boolean all) {
        try {
            // Only the first length bytes of data are read.
            importKeys(new ByteArrayInputStream(data, 0, length), keyIds, all);
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }

    private void importKeys(InputStream in, TextBuffer keyIds, boolean all) throws IOException {
        PgpKey first = read(in, keyIds.getText(), all);
        // When nothing matches, keyIds keeps its text, yet the files are still rewritten.
        if (first != null)
            keyIds.setText(PgpKey.hexId(first.master().getKeyID()));
        save();
    }

    /**
     * "*" gives the first key; otherwise the key with this key id, fingerprint or user id. Null
     * when there is none.
     */
    public PgpKey findKey(String id) {
        // "*" returns the first key, or null when the ring is empty.
        for (PgpKey key : keys)
            if ("*".equals(id) || key.hasKeyId(id) || key.hasUserId(id))
                return key;
        return null;
    }

    public void remove(String id) {
        PgpKey key = findKey(id);
        // An unknown id fails with 114 and leaves the files unchanged.
        if (key == null)
            throw new CipherException(114, KeyUtils.errorMessage(114));
        keys.removeElement(key);
        save();
    }

    /**
     * Creates a key: an RSA primary key with an RSA subkey, or a DSA primary key with an ElGamal
     * subkey. The primary key certifies and signs as usage allows; the subkey, made only when
     * usage has encryption flags, encrypts. The secret keys are protected with the passphrase
     * and keyEncryptionAlgorithm, unless the passphrase is empty.
     */
    public PgpKey createKey(String userId, String passphrase, int keyLength, int subkeyLength, int usage, String hash,
            String keyEncryptionAlgorithm, String publicKeyAlgorithm, long expiration) {
        if (!KeyUtils.isValidUserId(userId))
            throw new CipherException(121, KeyUtils.errorMessage(121));
        byte hashId = KeyUtils.hashId(hash);
        // The policy only decides hashes (category 7), so this rejects a hash the policy does not
        // allow.
        if (!KeyUtils.isAlgorithmSupported(AlgorithmPolicy.current, 7, hashId))
            throw new CipherException(126, "Unsupported hash: " + hash + ".");
        boolean dsa = "DSA".equalsIgnoreCase(publicKeyAlgorithm);
        if (!dsa && !"RSA".equalsIgnoreCase(publicKeyAlgorithm))
            throw new CipherException("Unsupported public key algorithm: " + publicKeyAlgorithm + ".");
        try {
            Date now = new Date();
            SecureRandom random = new SecureRandom();
            PGPKeyPair primary = dsa ? new BcPGPKeyPair(PublicKeyAlgorithmTags.DSA, dsaKeys(keyLength, random), now)
                : new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsaKeys(keyLength, random), now);
            PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
            // "&" binds tighter than "|", so this is (usage & 3) | 1: the certify flag is always
            // set, and usage 6 gives 3.
            hashed.setKeyFlags(false, usage & 3 | 1);
            hashed.setPreferredSymmetricAlgorithms(false, ints(KeyUtils.getPreferredSymmetricAlgorithms()));
            hashed.setPreferredHashAlgorithms(false, ints(KeyUtils.getPreferredHashAlgorithms()));
            hashed.setPreferredCompressionAlgorithms(false, ints(KeyUtils.getPreferredCompressionAlgorithms()));
            hashed.setPrimaryUserID(false, true);
            PGPSignatureSubpacketGenerator subHashed = new PGPSignatureSubpacketGenerator();
            // The subkey takes the encryption flags 4 and 8 from usage; usage 6 gives 4.
            subHashed.setKeyFlags(false, usage & 12);
            if (expiration > 0) {
                // Both keys get the same expiration, in seconds as toExpiration produces; 0 or
                // less leaves it out.
                hashed.setKeyExpirationTime(false, expiration);
                subHashed.setKeyExpirationTime(false, expiration);
            }
            // SHA-1 serves as the ring generator's checksum calculator and as the digest for the
            // passphrase encryptor.
            PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
            // The self-signature is a positive certification made with hashId; an empty passphrase
            // passes a null encryptor, so the secret keys are stored without passphrase
            // protection.
            PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, primary, userId, sha1,
                hashed.generate(), null, new BcPGPContentSignerBuilder(primary.getPublicKey().getAlgorithm(), hashId),
                KeyUtils.isEmpty(passphrase) ? null : new BcPBESecretKeyEncryptorBuilder(KeyUtils.symmetricId(keyEncryptionAlgorithm), sha1)
                    .build(passphrase.toCharArray()));
            // Without encryption flags in usage, only the primary key is made and subkeyLength is
            // unused.
            if ((usage & 12) != 0)
                generator.addSubKey(dsa ? new BcPGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, elGamalKeys(subkeyLength, random), now)
                    : new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsaKeys(subkeyLength, random), now), subHashed.generate(), null);
            PgpKey key = add(new PgpKey(generator.generatePublicKeyRing(), generator.generateSecretKeyRing()));
            // The passphrase stays on the key object in memory.
            key.passphrase = passphrase == null ? new char[0] : passphrase.toCharArray();
            save();
            return key;
        } catch (PGPException e) {
            throw new CipherException(e);
        }
    }

    private static int[] ints(byte[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
            values[i] = ids[i] & 0xff;
        return values;
    }

    private static AsymmetricCipherKeyPair rsaKeys(int bits, SecureRandom random) {
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        // Uses the public exponent 65537 and a prime certainty of 100.
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, bits, 100));
        return generator.generateKeyPair();
    }

    /**
     * A q of 160, 224 or 256 bits by the size, the pairing that the signature hash follows (FIPS
     * 186-3). The standard domain parameters of the size are taken when their q fits, else new
     * ones are made.
     */
    private static AsymmetricCipherKeyPair dsaKeys(int bits, SecureRandom random) {
        // A 2048-bit key gets q of 224 bits; 3072 and up get 256, and anything below 2048 gets
        // 160.
        int qBits = bits >= 3072 ? 256 : bits >= 2048 ? 224 : 160;
        DSAParameters params = CryptoServicesRegistrar.getSizedProperty(CryptoServicesRegistrar.Property.DSA_DEFAULT_PARAMS, bits);
        // New parameters are generated when no default exists or its q size differs; generating
        // them can take a long time.
        if (params == null || params.getQ().bitLength() != qBits) {
            DSAParametersGenerator paramsGenerator = new DSAParametersGenerator(new SHA256Digest());
            paramsGenerator.init(new DSAParameterGenerationParameters(bits, qBits, 80, random));
            params = paramsGenerator.generateParameters();
        }
        DSAKeyPairGenerator generator = new DSAKeyPairGenerator();
        generator.init(new DSAKeyGenerationParameters(random, params));
        return generator.generateKeyPair();
    }

    private static AsymmetricCipherKeyPair elGamalKeys(int bits, SecureRandom random) {
        DHParameters group = CryptoServicesRegistrar.getSizedProperty(CryptoServicesRegistrar.Property.DH_DEFAULT_PARAMS, bits);
        ElGamalParameters params;
        // The registered group of that size supplies p and g; otherwise new parameters are
        // generated at certainty 80.
        if (group != null) {
            params = new ElGamalParameters(group.getP(), group.getG());
        } else {
            ElGamalParametersGenerator paramsGenerator = new ElGamalParametersGenerator();
            paramsGenerator.init(bits, 80, random);
            params = paramsGenerator.generateParameters();
        }
        ElGamalKeyPairGenerator generator = new ElGamalKeyPairGenerator();
        generator.init(new ElGamalKeyGenerationParameters(random, params));
        return generator.generateKeyPair();
    }

    /**
     * The keyring files and a line for each key, with its user ids.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("Public keyring: ").append(publicFile == null ? "" : publicFile.getPath()).append("\r\n");
        text.append("Secret keyring: ").append(secretFile == null ? "" : secretFile.getPath()).append("\r\n");
        for (PgpKey key : keys)
            text.append(key.describe(false, true, false));
        return text.toString();
    }
}

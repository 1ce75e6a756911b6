/*
 * Wraps an OpenPGP public key ring and an optional secret ring, and answers identity queries (user
 * id, key id, fingerprint, algorithm, preferences) from the master key's packets. Every edit
 * builds a signature through sign(), which unlocks the signer with privateKey() and its stored
 * passphrase. The changed master key or subkey then goes to update(), which rebuilds both rings
 * and saves the keyring when one is attached. Passphrases enter only through checkPassphrase, and
 * each unlock attempt is first reported to the observer, which also receives the signature and
 * subkey listings and is asked for issuer keys.
 */
package BrileMex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.bouncycastle.bcpg.DSAPublicBCPGKey;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SignatureSubpacket;
import org.bouncycastle.bcpg.SignatureSubpacketTags;
import org.bouncycastle.bcpg.sig.RevocationKey;
import org.bouncycastle.bcpg.sig.RevocationReason;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * An OpenPGP key (RFC 4880, over Bouncy Castle): its public key ring and, when known, its secret
 * key ring. A key made without rings is empty. Changes are saved to the keyring the key belongs to.
 * The passphrase that unlocks the secret key is the one it was created with, or the last one that
 * checkPassphrase accepted.
 */
public class PgpKey {
    /**
     * Null marks an empty key: the getters then return "" or 0, but master() and the methods that
     * call it without a check need a ring.
     */
    PGPPublicKeyRing publicRing;
    /**
     * Null means there is no secret key: checkPassphrase then returns false and privateKey throws
     * error 114.
     */
    PGPSecretKeyRing secretRing;
    /**
     * When null, edits change only this object and nothing is saved.
     */
    Keyring keyring;
    /**
     * Starts empty, so privateKey tries the empty passphrase until checkPassphrase accepts another
     * one; a rejected trial never overwrites it.
     */
    char[] passphrase = new char[0];
    private Object owner;
    /**
     * Passphrase reports are skipped when this is null, but listSignatures and listSubkeys call it
     * without a check.
     */
    private KeyObserver observer;

    public PgpKey() {
    }

    /**
     * A key given by its secret ring alone gets the public keys of that ring.
     */
    PgpKey(PGPPublicKeyRing publicRing, PGPSecretKeyRing secretRing) {
        this.secretRing = secretRing;
        // Given only a secret ring, the public ring is rebuilt from the public halves of its keys
        // in the same order; the secret ring must then be non-null.
        if (publicRing == null) {
            List<PGPPublicKey> keys = new ArrayList<>();
            secretRing.getPublicKeys().forEachRemaining(keys::add);
            publicRing = new PGPPublicKeyRing(keys);
        }
        this.publicRing = publicRing;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setObserver(KeyObserver observer) {
        this.observer = observer;
    }

    PGPPublicKey master() {
        // A ring's first key is its master key, which all the identity getters read.
        return publicRing.getPublicKey();
    }

    static String hexId(long keyId) {
        // Always 16 uppercase hex digits, zero-padded: 0x1234 gives "0000000000001234", and a
        // negative id prints its two's-complement bits.
        return String.format("%016X", keyId);
    }

    static String algorithmName(int algorithm) {
        switch (algorithm) {
        case PublicKeyAlgorithmTags.RSA_GENERAL: case PublicKeyAlgorithmTags.RSA_ENCRYPT: case PublicKeyAlgorithmTags.RSA_SIGN:
            return "RSA";
        case PublicKeyAlgorithmTags.DSA: return "DSA";
        case PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT: case PublicKeyAlgorithmTags.ELGAMAL_GENERAL: return "ElGamal";
        case PublicKeyAlgorithmTags.ECDH: return "ECDH";
        case PublicKeyAlgorithmTags.ECDSA: return "ECDSA";
        case PublicKeyAlgorithmTags.EDDSA_LEGACY: return "EdDSA";
        // Algorithm ids not listed come back as their decimal number; for example, 99 gives "99".
        default: return "" + algorithm;
        }
    }

    private List<String> userIds() {
        // Empty for an empty key; otherwise the master key's user ids in ring order.
        List<String> ids = new ArrayList<>();
        if (publicRing != null)
            master().getUserIDs().forEachRemaining(ids::add);
        return ids;
    }

    /**
     * The newest self-certification of a user id, or null.
     */
    private PGPSignature selfCertification(String userId) {
        // Only certifications issued under the master key's own id count, and on equal creation
        // times the first one found is kept. The null check covers an id that has no signatures.
        PGPSignature newest = null;
        for (Iterator<PGPSignature> it = master().getSignaturesForID(userId); it != null && it.hasNext();) {
            PGPSignature sig = it.next();
            if (sig.getKeyID() == master().getKeyID() && sig.isCertification()
                && (newest == null || sig.getCreationTime().after(newest.getCreationTime())))
                newest = sig;
        }
        return newest;
    }

    /**
     * The user id whose self-certification says it is primary, else the first one.
     */
    public void getUserId(TextBuffer out) {
        List<String> ids = userIds();
        // Starts with the first id, or "" when there are none. Each id whose newest
        // self-certification sets the primary flag overwrites it, so the last such id wins.
        out.setText(ids.isEmpty() ? "" : ids.get(0));
        for (String id : ids) {
            PGPSignature sig = selfCertification(id);
            if (sig != null && sig.getHashedSubPackets() != null && sig.getHashedSubPackets().isPrimaryUserID())
                out.setText(id);
        }
    }

    public void getKeyId(TextBuffer out) {
        out.setText(publicRing == null ? "" : hexId(master().getKeyID()));
    }

    public void getFingerprint(TextBuffer out) {
        out.setText(publicRing == null ? "" : Hex.toHexString(master().getFingerprint()).toUpperCase());
    }

    public boolean hasSecretKey() {
        return secretRing != null;
    }

    public boolean hasPublicKey() {
        return publicRing != null;
    }

    public String getPublicKeyAlgorithm() {
        return publicRing == null ? "" : algorithmName(master().getAlgorithm());
    }

    public int getKeyLength() {
        return publicRing == null ? 0 : master().getBitStrength();
    }

    /**
     * The bits of a DSA key's q, the shortest hash its signatures take; 0 for other keys.
     */
    public int getHashLength() {
        if (publicRing == null || master().getAlgorithm() != PublicKeyAlgorithmTags.DSA)
            return 0;
        // For example, a DSA key whose q has 256 bits gives 256.
        return ((DSAPublicBCPGKey)master().getPublicKeyPacket().getKey()).getQ().bitLength();
    }

    public boolean hasUserId(String userId) {
        return userIds().contains(userId);
    }

    /**
     * Matches the key or one of its subkeys by key id (the last 8 or all 16 hex digits, with or
     * without "0x") or by fingerprint.
     */
    public boolean hasKeyId(String keyId) {
        // Upper-casing first lets replaceFirst strip either "0x" or "0X"; a null id becomes "" and
        // fails the length check.
        String id = keyId == null ? "" : keyId.toUpperCase().replaceFirst("^0X", "");
        if (publicRing == null || id.length() < 8)
            return false;
        // Any suffix of 8 or more digits matches: "89ABCDEF" and "0x456789ABCDEF" both match the
        // id 0123456789ABCDEF. A fingerprint must match whole, in any case.
        for (PGPPublicKey key : publicRing)
            if (hexId(key.getKeyID()).endsWith(id) || Hex.toHexString(key.getFingerprint()).equalsIgnoreCase(id))
                return true;
        return false;
    }

    private PGPPublicKey keyFor(String keyId) {
        // Unlike hasKeyId, this has no length check and no "0x" stripping, so "" matches the first
        // key. An id that matches nothing falls back to the master key, and revoke and
        // getRevocation then act on the whole key.
        for (PGPPublicKey key : publicRing)
            if (hexId(key.getKeyID()).endsWith(keyId.toUpperCase()))
                return key;
        return master();
    }

    public PGPSecretKeyRing getSecretKeyData() {
        return secretRing;
    }

    public PGPPublicKeyRing getPublicKeyData() {
        return publicRing;
    }

    private void reportTrial() {
        // The name passed on is the primary user id, as found by getUserId.
        TextBuffer name = new TextBuffer();
        TextBuffer keyId = new TextBuffer();
        getUserId(name);
        getKeyId(keyId);
        if (observer != null)
            observer.reportPassphraseTrial(name.getText(), keyId.getText(), userIds().toArray(new String[0]));
    }

    private PGPPrivateKey extractPrivateKey(char[] pass) throws PGPException {
        // Only the ring's first secret key, the master, is unlocked here.
        return secretRing.getSecretKey().extractPrivateKey(
            new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(pass));
    }

    /**
     * Unlocks the secret key with the passphrase it holds; a wrong one is error 280.
     */
    PGPPrivateKey privateKey() {
        // The trial is reported before decryption, so the observer hears of every attempt whether
        // or not it succeeds; a wrong passphrase surfaces as a PGPException and becomes error 280.
        if (secretRing == null)
            throw new CipherException(114, "The secret key is not available in the current key.");
        reportTrial();
        try {
            return extractPrivateKey(passphrase);
        } catch (PGPException e) {
            throw new CipherException(280, "Error decoding key: password was incorrect.");
        }
    }

    public boolean checkPassphrase(String pass) {
        if (secretRing == null)
            return false;
        // A null passphrase is tried as the empty one.
        char[] tried = pass == null ? new char[0] : pass.toCharArray();
        reportTrial();
        try {
            extractPrivateKey(tried);
        } catch (PGPException e) {
            return false;
        }
        // The passphrase is stored only after it has unlocked the key, so later privateKey calls
        // reuse it.
        passphrase = tried;
        return true;
    }

    /**
     * A signature by signer's key over target: over userId when given, else over the key itself
     * (or over this key and a subkey target).
     */
    private PGPSignature sign(PgpKey signer, byte hash, int type, PGPSignatureSubpacketGenerator hashed, String userId, PGPPublicKey target) {
        // The signature uses the signer's master key and is unlocked with the signer's own
        // passphrase, so a wrong passphrase there fails with error 280.
        try {
            PGPPublicKey signerKey = signer.master();
            PGPSignatureGenerator generator = new PGPSignatureGenerator(
                new BcPGPContentSignerBuilder(signerKey.getAlgorithm(), hash), signerKey);
            generator.init(type, signer.privateKey());
            // The caller's generator is changed in place. Any copied creation time and issuer
            // fingerprint are dropped, and the issuer fingerprint is set to the signer's, so a
            // signature rebuilt from an old one names its new issuer.
            hashed.removePacketsOfType(SignatureSubpacketTags.CREATION_TIME);
            hashed.removePacketsOfType(SignatureSubpacketTags.ISSUER_FINGERPRINT);
            hashed.setIssuerFingerprint(false, signerKey);
            generator.setHashedSubpackets(hashed.generate());
            // With a user id, the signature certifies that id together with the target. Without
            // one, a master target is signed alone (direct key or key revocation), and a subkey is
            // signed together with this key's master.
            if (userId != null)
                return generator.generateCertification(userId, target);
            return target.isMasterKey() ? generator.generateCertification(target) : generator.generateCertification(master(), target);
        } catch (PGPException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Puts a changed key into the rings and saves the keyring.
     */
    private void update(PGPPublicKey key) {
        // insertPublicKey replaces the key that has the same id, and the secret ring is then
        // rebuilt from the new public ring so both carry the same certifications.
        publicRing = PGPPublicKeyRing.insertPublicKey(publicRing, key);
        if (secretRing != null)
            secretRing = PGPSecretKeyRing.replacePublicKeys(secretRing, publicRing);
        // Saving comes last, after both rings hold the change.
        if (keyring != null)
            keyring.save();
    }

    /**
     * A new self-certification for each user id, copied from the newest one. A primaryUserId
     * marks that id alone as primary; an expiration of 0 or more replaces the expiration (0:
     * none).
     */
    private void recertify(String primaryUserId, long expiration) {
        // The primary check runs before any signing, so a missing id changes nothing.
        if (primaryUserId != null && !hasUserId(primaryUserId))
            throw new CipherException(114, "The UserId does not exist in the current key.");
        PGPPublicKey key = master();
        for (String id : userIds()) {
            PGPSignature old = selfCertification(id);
            // Ids with no self-certification are skipped and keep their signatures.
            if (old == null)
                continue;
            PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator(old.getHashedSubPackets());
            // The primary flag is removed from every id and set again only on the chosen one.
            if (primaryUserId != null) {
                hashed.removePacketsOfType(SignatureSubpacketTags.PRIMARY_USER_ID);
                if (id.equals(primaryUserId))
                    hashed.setPrimaryUserID(false, true);
            }
            // A negative expiration leaves the copied one as it was.
            if (expiration >= 0) {
                hashed.removePacketsOfType(SignatureSubpacketTags.KEY_EXPIRE_TIME);
                // The stored value counts seconds from key creation, not from now: a key created
                // 1000 s ago, given an expiration of 86400, gets 87400.
                if (expiration > 0)
                    hashed.setKeyExpirationTime(false, (System.currentTimeMillis() - key.getCreationTime().getTime()) / 1000 + expiration);
            }
            // The hash algorithm and the signature type are copied from the old certification.
            PGPSignature sig = sign(this, (byte)old.getHashAlgorithm(), old.getSignatureType(), hashed, id, key);
            // Every self-certification under the master id is removed, not just the newest, so
            // only the new one remains; certifications by other keys stay.
            for (Iterator<PGPSignature> it = master().getSignaturesForID(id); it.hasNext();) {
                PGPSignature each = it.next();
                if (each.getKeyID() == key.getKeyID() && each.isCertification())
                    key = PGPPublicKey.removeCertification(key, id, each);
            }
            key = PGPPublicKey.addCertification(key, id, sig);
        }
        // All ids are re-signed into one key object before a single update and save.
        update(key);
    }

    /**
     * Adds a user id with a positive self-certification that keeps the key's flags and
     * preferences.
     */
    public void addUserId(String userId, byte hash) {
        // The hashed subpackets come from the primary id's newest self-certification, minus the
        // primary flag, so the new id does not become primary.
        TextBuffer primary = new TextBuffer();
        getUserId(primary);
        PGPSignature old = selfCertification(primary.getText());
        PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator(old == null ? null : old.getHashedSubPackets());
        hashed.removePacketsOfType(SignatureSubpacketTags.PRIMARY_USER_ID);
        update(PGPPublicKey.addCertification(master(), userId,
            sign(this, hash, PGPSignature.POSITIVE_CERTIFICATION, hashed, userId, master())));
    }

    /**
     * A generic certification by issuer of one user id, or of all of them for "*".
     */
    public void signUserId(String userId, PgpKey issuer, byte hash) {
        PGPPublicKey key = master();
        // With no matching id the key is unchanged but is still passed to update and saved. Each
        // signature is unlocked with the issuer's passphrase and gets fresh, empty subpackets.
        for (String id : userIds())
            if (userId.equals("*") || id.equals(userId))
                key = PGPPublicKey.addCertification(key, id,
                    sign(issuer, hash, PGPSignature.DEFAULT_CERTIFICATION, new PGPSignatureSubpacketGenerator(), id, key));
        update(key);
    }

    /**
     * The key expires seconds from now; 0 means never.
     */
    public void setExpiration(long seconds) {
        // A negative value leaves the expiration unchanged, since recertify acts only on 0 or
        // more.
        recertify(null, seconds);
    }

    public void setPrimaryUserId(String userId) {
        // Passing -1 keeps every expiration as copied.
        recertify(userId, -1);
    }

    private static String dateText(Date date) {
        // The text is ISO-8601 in UTC and ends in "Z".
        return date.toInstant().toString();
    }

    /**
     * Reports each signature on each user id to the observer. A signature is valid (2) or invalid
     * (1) when its issuer is this key or a key the observer finds, else unknown (3).
     */
    public void listSignatures() {
        PGPPublicKey key = master();
        for (String id : userIds()) {
            for (Iterator<PGPSignature> it = key.getSignaturesForID(id); it.hasNext();) {
                PGPSignature sig = it.next();
                // Signatures under this key's master id use this key. Others are looked up through
                // the observer by their 16-digit hex id, so the observer must be set.
                PgpKey issuer = sig.getKeyID() == key.getKeyID() ? this : observer.findKey(hexId(sig.getKeyID()));
                // The verifying key is taken from the issuer's ring by the signature's key id, so
                // an issuer subkey also works.
                PGPPublicKey issuerKey = issuer == null || issuer.publicRing == null ? null : issuer.publicRing.getPublicKey(sig.getKeyID());
                TextBuffer issuerUserId = new TextBuffer();
                int validity = 3;
                if (issuerKey != null) {
                    issuer.getUserId(issuerUserId);
                    try {
                        sig.init(new BcPGPContentVerifierBuilderProvider(), issuerKey);
                        // A verification that throws also counts as invalid.
                        validity = sig.verifyCertification(id, key) ? 2 : 1;
                    } catch (PGPException e) {
                        validity = 1;
                    }
                }
                // The issuer's user id is "" when the issuer is unknown.
                observer.onSignature(hexId(sig.getKeyID()), issuerUserId.getText(), id, algorithmName(sig.getKeyAlgorithm()),
                    KeyUtils.hashName((byte)sig.getHashAlgorithm()), dateText(sig.getCreationTime()), sig.getSignatureType(), validity);
            }
        }
    }

    /**
     * Indexed by key-flag bit: bit 0 is Certify and bit 7 is Shared. The empty entry at bit 6 is
     * never printed, and bits above 7 are ignored.
     */
    private static final String[] USAGES = { "Certify", "Sign", "Encrypt Communications", "Encrypt Storage", "Split",
        "Authenticate", "", "Shared" };

    /**
     * Reports each subkey to the observer with the flags of its binding signature.
     */
    public void listSubkeys() {
        for (PGPPublicKey key : publicRing) {
            if (key.isMasterKey())
                continue;
            int flags = 0;
            // The last binding signature that has hashed subpackets sets the flags; with none, the
            // flags stay 0.
            for (Iterator<PGPSignature> it = key.getSignaturesOfType(PGPSignature.SUBKEY_BINDING); it.hasNext();) {
                PGPSignatureSubpacketVector hashed = it.next().getHashedSubPackets();
                if (hashed != null)
                    flags = hashed.getKeyFlags();
            }
            StringBuilder usage = new StringBuilder();
            // For example, flags 0x0C set bits 2 and 3 and give "Encrypt Communications, Encrypt
            // Storage".
            for (int bit = 0; bit < USAGES.length; bit++)
                if ((flags & (1 << bit)) != 0 && USAGES[bit].length() > 0)
                    usage.append(usage.length() > 0 ? ", " : "").append(USAGES[bit]);
            // A value of 0 valid seconds means no expiration and reports ""; otherwise the
            // expiration is the creation time plus that many seconds.
            long valid = key.getValidSeconds();
            // A subkey also counts as revoked when its master key is revoked.
            observer.onSubkey(hexId(key.getKeyID()), Hex.toHexString(key.getFingerprint()).toUpperCase(),
                algorithmName(key.getAlgorithm()), key.getBitStrength(), flags, usage.toString(), dateText(key.getCreationTime()),
                valid > 0 ? dateText(new Date(key.getCreationTime().getTime() + valid * 1000)) : "",
                key.hasRevocation() || master().hasRevocation());
        }
    }

    /**
     * signer revokes the key or subkey keyId of this key, with a reason code and text.
     */
    public void revoke(PgpKey signer, String keyId, byte hash, int code, String reason) {
        // The signature type follows the target: key revocation for the master, subkey revocation
        // otherwise. The code is cast to a byte, so only its low 8 bits are kept.
        PGPPublicKey target = keyFor(keyId);
        PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
        hashed.setRevocationReason(false, (byte)code, reason);
        update(PGPPublicKey.addCertification(target, sign(signer, hash,
            target.isMasterKey() ? PGPSignature.KEY_REVOCATION : PGPSignature.SUBKEY_REVOCATION, hashed, null, target)));
    }

    private PGPSignature revocation(PGPPublicKey key) {
        // Returns the last revocation in iteration order, without verifying it, or null when there
        // is none.
        PGPSignature last = null;
        for (Iterator<PGPSignature> it = key.getSignaturesOfType(key.isMasterKey() ? PGPSignature.KEY_REVOCATION
                : PGPSignature.SUBKEY_REVOCATION); it.hasNext();)
            last = it.next();
        return last;
    }

    /**
     * The revocation signature packet of the key or subkey keyId, as a revocation certificate.
     */
    public void getRevocation(String keyId, TextBuffer out) {
        PGPSignature sig = revocation(keyFor(keyId));
        try {
            // ISO-8859-1 maps each byte to one char, so the binary packet survives as text and
            // converts back to the same bytes.
            out.setText(sig == null ? "" : new String(sig.getEncoded(), StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }

    private RevocationReason revocationReason() {
        // Only the master key's revocation is read, so a revoked subkey gives 0 and "" here.
        PGPSignature sig = publicRing == null ? null : revocation(master());
        return sig == null || sig.getHashedSubPackets() == null ? null : sig.getHashedSubPackets().getRevocationReason();
    }

    public int getRevocationCode() {
        RevocationReason reason = revocationReason();
        return reason == null ? 0 : reason.getRevocationReason();
    }

    public String getRevocationReason() {
        RevocationReason reason = revocationReason();
        return reason == null ? "" : reason.getRevocationDescription();
    }

    /**
     * Appoints revoker as a designated revoker of this key, in a direct-key self-signature.
     */
    public void addRevoker(PgpKey revoker, boolean sensitive, byte hash) {
        PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
        // The class byte always has 0x80 set, and sensitive adds 0x40, giving 0xC0. The subpacket
        // is marked critical.
        hashed.addCustomSubpacket(new RevocationKey(true, (byte)(0x80 | (sensitive ? 0x40 : 0)),
            revoker.master().getAlgorithm(), revoker.master().getFingerprint()));
        // A direct-key self-signature over the master key, unlocked with this key's own
        // passphrase.
        update(PGPPublicKey.addCertification(master(), sign(this, hash, PGPSignature.DIRECT_KEY, hashed, null, master())));
    }

    /**
     * The fingerprint of the designated revoker, or "".
     */
    public String getRevoker() {
        // Every revocation-key subpacket in every direct-key signature is read, and the last one
        // wins; the result is "" when there is none or the key is empty.
        String revoker = "";
        if (publicRing != null)
            for (Iterator<PGPSignature> it = master().getSignaturesOfType(PGPSignature.DIRECT_KEY); it.hasNext();) {
                PGPSignatureSubpacketVector hashed = it.next().getHashedSubPackets();
                for (SignatureSubpacket packet : hashed.getSubpackets(SignatureSubpacketTags.REVOCATION_KEY))
                    revoker = Hex.toHexString(((RevocationKey)packet).getFingerprint()).toUpperCase();
            }
        return revoker;
    }

    private void getPreferences(TextBuffer out, int type) {
        // out is cleared first, so an empty key or missing preferences leave it empty.
        out.clear();
        TextBuffer primary = new TextBuffer();
        getUserId(primary);
        PGPSignature sig = publicRing == null ? null : selfCertification(primary.getText());
        PGPSignatureSubpacketVector hashed = sig == null ? null : sig.getHashedSubPackets();
        // Any type other than symmetric or hash reads the compression preferences.
        int[] ids = hashed == null ? null : type == SignatureSubpacketTags.PREFERRED_SYM_ALGS ? hashed.getPreferredSymmetricAlgorithms()
            : type == SignatureSubpacketTags.PREFERRED_HASH_ALGS ? hashed.getPreferredHashAlgorithms() : hashed.getPreferredCompressionAlgorithms();
        if (ids != null)
            for (int id : ids)
                out.appendChar((char)id);
    }

    public void getPreferredSymmetricAlgorithms(TextBuffer out) {
        getPreferences(out, SignatureSubpacketTags.PREFERRED_SYM_ALGS);
    }

    public void getPreferredHashAlgorithms(TextBuffer out) {
        getPreferences(out, SignatureSubpacketTags.PREFERRED_HASH_ALGS);
    }

    public void getPreferredCompressionAlgorithms(TextBuffer out) {
        getPreferences(out, SignatureSubpacketTags.PREFERRED_COMP_ALGS);
    }

    /**
     * One line for the key; with userIds its user ids, with signatures their signers, when full
     * its subkeys.
     */
    public String describe(boolean full, boolean userIds, boolean signatures) {
        // Lines end in CRLF, and an empty key gets a single line.
        if (publicRing == null)
            return "Empty key\r\n";
        StringBuilder text = new StringBuilder("Key " + hexId(master().getKeyID()) + " " + getPublicKeyAlgorithm() + " "
            + getKeyLength() + (hasSecretKey() ? " with secret key" : "") + "\r\n");
        for (String id : userIds ? userIds() : new ArrayList<String>()) {
            text.append("  User id: ").append(id).append("\r\n");
            // Every signature on the id is listed by issuer id, without verification; the
            // signatures flag in the loop condition skips them all when false.
            for (Iterator<PGPSignature> it = master().getSignaturesForID(id); signatures && it.hasNext();)
                text.append("    Signed by ").append(hexId(it.next().getKeyID())).append("\r\n");
        }
        // Subkeys appear only when full is true, each with its id, algorithm and bit strength.
        for (PGPPublicKey key : publicRing)
            if (full && !key.isMasterKey())
                text.append("  Subkey ").append(hexId(key.getKeyID())).append(" ").append(algorithmName(key.getAlgorithm()))
                    .append(" ").append(key.getBitStrength()).append("\r\n");
        return text.toString();
    }

    @Override
    public String toString() {
        // Gives the fullest form: user ids, their signers and subkeys.
        return describe(true, true, true);
    }
}

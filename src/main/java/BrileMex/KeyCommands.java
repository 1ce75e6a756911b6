/*
 * Exposes PGP key management (listing, importing, generating, signing, revoking, exporting and
 * option handling) over a keyring and a selected current key. Each public operation packs its
 * arguments into an array and passes a number to dispatch, whose switch runs one private
 * implementation; a CipherException from it is logged and sent to the listener, then rethrown. The
 * keyring, the current key and the option fields are shared by every operation, so a keyring is
 * normally opened or a key imported before keys are signed, revoked or exported. Listings clear
 * listOutput, add one tab-separated row for each key, signature or subkey reported to the
 * on...Found methods, and return the collected text. The same methods also log the entry and
 * forward it to the listener.
 */
package BrileMex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.bouncycastle.bcpg.SignatureSubpacketTags;

public class KeyCommands extends BaseCommand {
    /**
     * Name last given to setKeyringName; it is stored only after the keyring has opened, and reset
     * clears it.
     */
    private TextBuffer keyringName = new TextBuffer();
    /**
     * Created once per instance and reused: setKeyringName and reset clear it instead of replacing
     * it.
     */
    private Keyring keyring = new Keyring();
    /**
     * Target of most operations. setCurrentKey puts an empty PgpKey here in place of null, so "no
     * key" is normally a key with neither public nor secret part.
     */
    private PgpKey currentKey;
    /**
     * Collects the rows that printRow writes for the current listing. Each listing clears it first
     * and returns its text.
     */
    private TextBuffer listOutput = new TextBuffer();
    /**
     * Holds the armored revocation made by the last revokeKey; it is cleared at the start of each
     * revocation and on reset.
     */
    private TextBuffer revocationOutput = new TextBuffer();

    /**
     * Length for new primary keys, 1024 by default. generateNewKey also uses it to pick the hash
     * length when auto selection is on.
     */
    private int publicKeyLength;
    /**
     * Subkey length for generation; 0, the default, means reuse publicKeyLength.
     */
    private int dsaPublicSubKeyLength;
    private int keyUsage;
    private TextBuffer publicKeySignatureHashAlgorithm = new TextBuffer();
    private TextBuffer keyEncryptionAlgorithm = new TextBuffer();
    private TextBuffer publicKeyAlgorithm = new TextBuffer();
    /**
     * Validity of new keys (default 365), converted by KeyUtils.toExpiration before it reaches the
     * keyring.
     */
    private int keyValidityTime;
    /**
     * Verbosity gate: 1 or more logs info, 2 or more adds debug lines and key details, 3 or more
     * makes key descriptions verbose.
     */
    private int logLevel;
    private boolean importAllKeys;
    private TextBuffer publicKeyringFile = new TextBuffer();
    private TextBuffer secretKeyringFile = new TextBuffer();
    /**
     * When true, every signing path may replace the configured signature hash with one chosen by
     * KeyUtils.selectSignatureHash.
     */
    private boolean autoSelectDsaSignatureHashAlgorithm;
    /**
     * Revocation code used by the next revocation. Getting the RevocationCode option reads the
     * current key's value instead, so a set followed by a get need not match.
     */
    private int revocationCode;
    private TextBuffer revocationReason = new TextBuffer();

    /**
     * Stays null if the constructor argument is not an OutputSink, and then every notify method
     * does nothing.
     */
    private OutputSink listener = null;

    /**
     * Defaults are set before the keyring and the first key are wired back to this object, so an
     * operation called right after construction sees the default options.
     */
    public KeyCommands(Object listenerArg, Object baseArg) {
        super(baseArg);
        if (listenerArg instanceof OutputSink)
            listener = (OutputSink)listenerArg;
        initDefaults();
        keyring.setOwner(this);
        currentKey = new PgpKey();
        currentKey.setOwner(this);
        currentKey.setObserver(this);
    }

    public PgpKey getCurrentKey() {
        return currentKey;
    }

    /**
     * Owner and observer are set on every assignment, including keys taken from the keyring, so
     * the selected key reports back to this instance.
     */
    public void setCurrentKey(PgpKey key) {
        this.currentKey = (key != null) ? key : new PgpKey();
        this.currentKey.setOwner(this);
        this.currentKey.setObserver(this);
    }

    public String getKeyringName() {
        return keyringName.getText();
    }

    /**
     * The keyring is cleared first. With an empty name and both file options still at their
     * defaults, nothing is opened and the current key becomes empty. Otherwise the keyring is
     * opened with the configured file names and the key found for "*" becomes current. The name is
     * stored last, so if open throws, the keyring is already cleared but keyringName keeps its old
     * value.
     */
    public void setKeyringName(String ringName) {
        keyring.clear();
        if (KeyUtils.isEmpty(ringName) && 
            publicKeyringFile.equalsText("pubring.gpg") && 
            secretKeyringFile.equalsText("secring.gpg"))
            setCurrentKey(null);
        else {
            keyring.open(ringName, publicKeyringFile.getText(), 
                      secretKeyringFile.getText());
            setCurrentKey(keyring.findKey("*"));
        }
        keyringName.setText(ringName);
    }

    public String listKeys() {
        return dispatch(0, null);
    }

    public void createKeyring(String ringName) {
        dispatch(1, new Object[] { ringName });
    }

    public void importKey(String filename, String keyIds) {
        dispatch(2, new Object[] { filename, keyIds });
    }

    /**
     * The whole array length is passed as the packet length; it is boxed into the Object array and
     * unboxed again in dispatch case 16.
     */
    public void importKeyBytes(byte[] bytes, String keyIds) {
        int packetsLength = bytes.length;
        dispatch(16, new Object[] { bytes, packetsLength, keyIds });
    }

    public void deleteKey(String name) {
        dispatch(3, new Object[] { name });
    }

    public void createKey(String userId, String passphrase) {
        dispatch(4, new Object[] { userId, passphrase });
    }

    /**
     * Runs setKeyringName through dispatch, so an open failure is reported to the listener; a
     * direct call to setKeyringName does not report it.
     */
    public void loadKeyring(String ringName) {
        dispatch(14, new Object[] { ringName });
    }

    public void addUserId(String userId) {
        dispatch(5, new Object[] { userId });
    }

    public void exportSecretKey(String filename, boolean ascii) {
        dispatch(6, new Object[] { filename, ascii });
    }

    public void signUserId(String userId, String keyId) {
        dispatch(7, new Object[] { userId, keyId });
    }

    public void setExpiration(int expiration) {
        dispatch(8, new Object[] { expiration });
    }

    public void setPrimaryUserId(String userId) {
        dispatch(9, new Object[] { userId });
    }

    public void exportPublicKey(String filename, boolean ascii) {
        dispatch(10, new Object[] { filename, ascii });
    }

    public String listSignatures() {
        return dispatch(11, null);
    }

    public String listSubkeys() {
        return dispatch(12, null);
    }

    /**
     * checkPassphrase returns "TRUE" on success and "" otherwise, so a non-empty result means the
     * passphrase matched.
     */
    public boolean verifyPassphrase(String passphrase) {
        return dispatch(15, new Object[] { passphrase }).length() > 0;
    }

    /**
     * Returns the ASCII-armored revocation made with the current key as the revoking key.
     */
    public String revokeKey(String keyId) {
        return dispatch(17, new Object[] { keyId });
    }

    public void addRevoker(String keyId) {
        dispatch(18, new Object[] { keyId });
    }

    public void reset() {
        dispatch(13, null);
    }

    /**
     * Serves both reads and writes for each option name: a get returns the value as text, and a
     * set stores it and falls through to the final return of "". RawKeyData, the three
     * KeyPreferred... names and Revoker are handled only for gets, so a set of those names falls
     * to the else branch and reaches the superclass. Any name not listed here is also passed to
     * the superclass.
     */
    @Override
    protected String getOption(Option option) throws CipherException {
        if (option.isNamed("PublicKeyLength")) {
            if (option.isGet()) 
                return "" + publicKeyLength;
            publicKeyLength = option.getIntValue();
        } else if (option.isNamed("DSAPublicSubKeyLength")) {
            if (option.isGet()) 
                return "" + dsaPublicSubKeyLength;
            dsaPublicSubKeyLength = option.getIntValue();
        } else if (option.isNamed("KeyUsage")) {
            if (option.isGet())
                return "" + keyUsage;
            keyUsage = option.getIntValue();
        } else if (option.isNamed("PublicKeySignatureHashAlgorithm")) {
            if (option.isGet())
                return publicKeySignatureHashAlgorithm.getText();
            publicKeySignatureHashAlgorithm.setText(option.getValue());
        } else if (option.isNamed("KeyEncryptionAlgorithm")) {
            if (option.isGet())
                return keyEncryptionAlgorithm.getText();
            keyEncryptionAlgorithm.setText(option.getValue());
        } else if (option.isNamed("PublicKeyAlgorithm")) {
            if (option.isGet())
                return publicKeyAlgorithm.getText();
            publicKeyAlgorithm.setText(option.getValue());
        } else if (option.isNamed("KeyValidityTime")) {
            if (option.isGet())
                return "" + keyValidityTime;
            keyValidityTime = option.getIntValue();
        } else if (option.isNamed("RawKeyData") && option.isGet()) {
            TextBuffer state = new TextBuffer();
            appendState(state);
            return state.getText();
        } else if (option.isNamed("ImportAllKeys")) {
            if (option.isGet())
                return "" + importAllKeys;
            importAllKeys = option.getBoolean();
        } else if (option.isNamed("PublicKeyringFile")) {
            if (option.isGet())
                return publicKeyringFile.getText();
            publicKeyringFile.setText(option.getValue());
        } else if (option.isNamed("SecretKeyringFile")) {
            if (option.isGet())
                return secretKeyringFile.getText();
            secretKeyringFile.setText(option.getValue());
        } else if (option.isNamed("VersionHeader")) {
            if (option.isGet())
                return KeyUtils.getVersionHeader();
            KeyUtils.setVersionHeader(option.getValue());
        } else if (option.isNamed("KeyIdLength")) {
            if (option.isGet())
                return "" + KeyUtils.keyIdLength;
            KeyUtils.keyIdLength = (option.getIntValue() != 8) ? 4 : 8;
        } else if (option.isNamed("KeyPreferredSymmetricAlgorithms") && option.isGet()) {
            TextBuffer str = new TextBuffer();
            getCurrentKey().getPreferredSymmetricAlgorithms(str);
            return KeyUtils.formatAlgorithms(SignatureSubpacketTags.PREFERRED_SYM_ALGS, str.getBytes());
        } else if (option.isNamed("KeyPreferredHashAlgorithms") && option.isGet()) {
            TextBuffer str = new TextBuffer();
            getCurrentKey().getPreferredHashAlgorithms(str);
            return KeyUtils.formatAlgorithms(SignatureSubpacketTags.PREFERRED_HASH_ALGS, str.getBytes());
        } else if (option.isNamed("KeyPreferredCompressionAlgorithms") && option.isGet()) {
            TextBuffer str = new TextBuffer();
            getCurrentKey().getPreferredCompressionAlgorithms(str);
            return KeyUtils.formatAlgorithms(SignatureSubpacketTags.PREFERRED_COMP_ALGS, str.getBytes());
        } else if (option.isNamed("LogLevel")) {
            if (option.isGet())
                return "" + logLevel;
            logLevel = option.getIntValue();
        } else if (option.isNamed("PreferredSymmetricAlgorithms")) {
            if (option.isGet())
                return ByteUtils.encode(ByteUtils.pack('\b', KeyUtils.getPreferredSymmetricAlgorithms()));
            byte[] bytes = ByteUtils.unpack('\b', ByteUtils.decode(option
                                                    .getValue()));
            KeyUtils.setPreferredSymmetricAlgorithms(bytes, bytes.length);
        } else if (option.isNamed("PreferredHashAlgorithms")) {
            if (option.isGet())
                return ByteUtils.encode(ByteUtils.pack('\b', KeyUtils.getPreferredHashAlgorithms()));
            byte[] bytes = ByteUtils.unpack('\b', ByteUtils.decode(option
                                                    .getValue()));
            KeyUtils.setPreferredHashAlgorithms(bytes, bytes.length);
        } else if (option.isNamed("PreferredCompressionAlgorithms")) {
            if (option.isGet())
                return ByteUtils.encode(ByteUtils.pack('\b', KeyUtils.getPreferredCompressionAlgorithms()));
            byte[] bytes = ByteUtils.unpack('\b', ByteUtils.decode(option
                                                    .getValue()));
            KeyUtils.setPreferredCompressionAlgorithms(bytes, bytes.length);
        } else if (option.isNamed("AutoSelectDSASignatureHashAlgorithm")) {
            if (option.isGet())
                return "" + autoSelectDsaSignatureHashAlgorithm;
            autoSelectDsaSignatureHashAlgorithm = option.getBoolean();
        } else if (option.isNamed("Revoker") && option.isGet()) {
            return getCurrentKey().getRevoker();
        } else if (option.isNamed("RevocationCode")) {
            if (option.isGet())
                return "" + getCurrentKey().getRevocationCode();
            revocationCode = option.getIntValue();
        } else if (option.isNamed("RevocationReason")) {
            if (option.isGet())
                return getCurrentKey().getRevocationReason();
            revocationReason.setText(option.getValue());
        } else if (option.isNamed("UseFipsCompliantAlgorithms")) {
            if (option.isGet())
                return "" + KeyUtils.isFipsMode();
            KeyUtils.setFipsMode(option.getBoolean());
            if (KeyUtils.isFipsMode() && keyEncryptionAlgorithm
                .sameText("CAST5"))
                keyEncryptionAlgorithm.setText("AES128");
        } else if (option.isNamed("ContinueOnInvalidKey")) {
            // This flag is stored on the keyring rather than in a field here, so reset, which
            // clears the keyring, may also affect it.
            if (option.isGet())
                return "" + keyring.isContinueOnInvalidKey();
            keyring.setContinueOnInvalidKey(option.getBoolean());
        } else 
            return super.getOption(option);
        return "";
    }

    // Runs the numbered operation; a failure is reported to the listener and rethrown.
    private String dispatch(int method, Object[] parameters) throws CipherException {
        // An operation number not listed in the switch leaves the result at "", and the void
        // operations also return "". Only CipherException is caught, so other runtime exceptions,
        // such as a ClassCastException from a wrong argument type, propagate without being
        // reported.
        String result = "";
        CipherException ex = null;
        try {
            switch (method) {
            case 0: {
                result = printKeyListing();
                break;
            }
            case 1: {
                createKeyringAt((String)parameters[0]);
                break;
            }
            case 2: {
                importKeyFromFile((String)parameters[0], 
                                  (String)parameters[1]);
                break;
            }
            case 16: {
                importKeyData((byte[])parameters[0], 
                              ((Integer)parameters[1]).intValue(), 
                              (String)parameters[2]);
                break;
            }
            case 3: {
                removeKey((String)parameters[0]);
                break;
            }
            case 4: {
                generateNewKey((String)parameters[0], 
                               (String)parameters[1]);
                break;
            }
            case 5: {
                insertUserId((String)parameters[0]);
                break;
            }
            case 6: {
                writeSecretKey((String)parameters[0], 
                               ((Boolean)parameters[1]).booleanValue());
                break;
            }
            case 7: {
                signUserIdWithKey((String)parameters[0], 
                                  (String)parameters[1]);
                break;
            }
            case 8: {
                applyExpiration(((Integer)parameters[0]).intValue());
                break;
            }
            case 9: {
                applyPrimaryUserId((String)parameters[0]);
                break;
            }
            case 10: {
                writePublicKey((String)parameters[0], 
                               ((Boolean)parameters[1]).booleanValue());
                break;
            }
            case 11: {
                result = printSignatures();
                break;
            }
            case 12: {
                result = printSubkeys();
                break;
            }
            case 15: {
                result = checkPassphrase((String)parameters[0]);
                break;
            }
            case 14: {
                setKeyringName((String)parameters[0]);
                break;
            }
            case 17: {
                result = revokeKeyImpl((String)parameters[0]);
                break;
            }
            case 18: {
                addRevokerImpl((String)parameters[0]);
                break;
            }
            case 13: {
                resetState();
                break;
            }
            }

        } catch (CipherException e) {
            // The exception is held and handled in finally so that reporting always comes before
            // the rethrow.
            ex = e;
        } finally {
            if (ex != null) {
                reportError(ex.getCode(), ex.getMessage());
                throw ex;
            }
        }
        return result;
    }

    /**
     * The three text buffers are reused for every key and cleared at the start of each pass. An
     * empty keyring logs the start and end messages and returns "".
     */
    private String printKeyListing() {
        listOutput.clear();
        logInfo("Listing keys from current keyring");
        TextBuffer userIdStr = new TextBuffer();
        TextBuffer keyIdStr = new TextBuffer();
        TextBuffer fingerprintStr = new TextBuffer();
        Vector keys = keyring.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            PgpKey key = (PgpKey)keys.get(i);
            userIdStr.clear();
            keyIdStr.clear();
            fingerprintStr.clear();
            key.getUserId(userIdStr);
            key.getKeyId(keyIdStr);
            key.getFingerprint(fingerprintStr);
            // onKeyFound logs and notifies the key and appends its row to listOutput, so the
            // returned text has one row for each key, in keyring order.
            onKeyFound(userIdStr.getText(), keyIdStr.getText(), 
                       fingerprintStr.getText(), key
                           .hasSecretKey(), key.getPublicKeyAlgorithm(), 
                       key.getKeyLength());
            logKeyDetails(key, true, true);
        }
        logInfo("Finished key listing");
        return listOutput.getText();
    }

    /**
     * Creates the keyring files but leaves keyringName and the current key unchanged;
     * setKeyringName or loadKeyring is needed to select a key from it.
     */
    private void createKeyringAt(String ringName) {
        keyring.create(ringName, publicKeyringFile.getText(), 
                     secretKeyringFile.getText());
    }

    /**
     * The key id text is wrapped in a buffer and handed to the keyring import; the buffer's text
     * after the import is then used to select the new current key.
     */
    private void importKeyFromFile(String filePath, String keyIdsStr) {
        TextBuffer sKeyIds = new TextBuffer();
        sKeyIds.setText(keyIdsStr);
        keyring.importFile(filePath, publicKeyringFile.getText(), 
                      secretKeyringFile.getText(), sKeyIds, 
                      importAllKeys);
        setCurrentKey(keyring.findKey(sKeyIds.getText()));
        if (currentKey != null) {
            logDebug("Current key:");
            logKeyDetails(currentKey, true, true);
        }
    }

    /**
     * Same flow as importKeyFromFile but reads packets from memory, so the keyring file options
     * are not passed.
     */
    private void importKeyData(byte[] packetsData, int packetsLength, String keyIdsStr) {
        TextBuffer sKeyIds = new TextBuffer();
        sKeyIds.setText(keyIdsStr);
        keyring.importData(packetsData, packetsLength, sKeyIds, importAllKeys);
        setCurrentKey(keyring.findKey(sKeyIds.getText()));
        if (currentKey != null) {
            logDebug("Current key:");
            logKeyDetails(currentKey, true, true);
        }
    }

    /**
     * The match is checked before the removal. If the id named the current key by user id or key
     * id, the key found for "*" becomes current after removal (or an empty key if none is found);
     * otherwise the selection stays.
     */
    private void removeKey(String keyId) {
        boolean shouldRestore = false;
        if (currentKey != null)
            shouldRestore = currentKey.hasUserId(keyId) || currentKey
                .hasKeyId(keyId);
        keyring.remove(keyId);
        if (shouldRestore) {
            setCurrentKey(keyring.findKey("*"));
        }
    }

    /**
     * The hash length used for auto selection depends on the key length: for example 1024 gives
     * 160, 2048 gives 224 and 3072 or more gives 256. The selected name is used only for this key
     * and is not written back into the PublicKeySignatureHashAlgorithm option.
     */
    private void generateNewKey(String userId, String passphrase) {
        TextBuffer publicKeySignatureHashAlgorithmStr = new TextBuffer();
        logInfo("Starting to create key");
        publicKeySignatureHashAlgorithmStr.copyFrom(publicKeySignatureHashAlgorithm);
        if (autoSelectDsaSignatureHashAlgorithm) {
            int hl = 160;
            if (publicKeyLength >= 3072)
                hl = 256;
            else if (publicKeyLength >= 2048)
                hl = 224;
            publicKeySignatureHashAlgorithmStr.setText(KeyUtils.hashName(KeyUtils.selectSignatureHash(publicKeyAlgorithm
                                            .getText(), hl, KeyUtils.hashId(
                                                                  publicKeySignatureHashAlgorithmStr.getText()))));
            if (!publicKeySignatureHashAlgorithmStr.sameText(
                                                           publicKeySignatureHashAlgorithm.getText())) {
                TextBuffer info = new TextBuffer();
                info.setText("Auto change signature hash algorithm to \"");
                info.append(publicKeySignatureHashAlgorithmStr.getText());
                info.append("\"");
                logInfo(info.getText());
            }
        }
        // The generated key becomes current. The subkey length falls back to the primary length
        // when dsaPublicSubKeyLength is 0 or negative, so with the defaults both are 1024.
        setCurrentKey(keyring
                          .createKey(userId, passphrase, publicKeyLength, 
                                 (dsaPublicSubKeyLength > 0) ? dsaPublicSubKeyLength
                                         : publicKeyLength, keyUsage, 
                                 publicKeySignatureHashAlgorithmStr
                                     .getText(), keyEncryptionAlgorithm
                                     .getText(), publicKeyAlgorithm.getText(), 
                                 KeyUtils.toExpiration(keyValidityTime)));
    }

    /**
     * Checks run in this order: current key and its secret part (114), then optional hash auto
     * selection from the key's hash length, then user id validity (121), then the hash policy
     * check (126). So an invalid user id is rejected before an unsupported hash.
     */
    private void insertUserId(String userId) {
        TextBuffer msg = new TextBuffer();
        msg.setText("Adding user id \"");
        msg.append(userId);
        msg.append("\" to current key");
        logInfo(msg.getText());
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        byte publicKeySignatureHash = KeyUtils.hashId(publicKeySignatureHashAlgorithm.getText());
        if (autoSelectDsaSignatureHashAlgorithm) {
            byte newPublicKeySignatureHash = KeyUtils.selectSignatureHash(
                    currentKey.getPublicKeyAlgorithm(), currentKey.getHashLength(), 
                    publicKeySignatureHash);
            if (newPublicKeySignatureHash != publicKeySignatureHash) {
                publicKeySignatureHash = newPublicKeySignatureHash;
                msg.setText("Auto change signature hash algorithm to \"");
                msg.append(KeyUtils
                              .hashName(publicKeySignatureHash));
                msg.append("\"");
                logInfo(msg.getText());
            }
        }
        if (!KeyUtils.isValidUserId(userId))
            throw new CipherException(121, KeyUtils
                                          .errorMessage(121));
        // The same policy query, with the same arguments, guards every signing path here (user
        // ids, user id signatures, revocation and revokers).
        if (!KeyUtils.isAlgorithmSupported(AlgorithmPolicy.current, 7, publicKeySignatureHash)) {
            msg.setText("Unsupported hash: ");
            msg.append(KeyUtils.hashName(publicKeySignatureHash));
            msg.append(".");
            throw new CipherException(126, msg.getText());
        }
        currentKey.addUserId(userId, publicKeySignatureHash);
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
        logInfo("The user id is added to current key");
    }

    /**
     * Needs the current key's secret part. The exported bytes are optionally replaced by their
     * ASCII armor and then written to the file, overwriting any existing file.
     */
    private void writeSecretKey(String toFilename, boolean isAscii) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Exporting current secret key to \"");
        buffer.append(toFilename);
        buffer.append("\" ");
        buffer.append(isAscii ? "with" : "without");
        buffer.append(" ASCII armor");
        logInfo(buffer.getText());
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        TextBuffer msgData = new TextBuffer();
        logDebug("Exporting current key");
        KeyExporter.export(currentKey.getSecretKeyData(), msgData);
        logKeyDetails(currentKey, true, true);
        if (isAscii) {
            TextBuffer encodedData = new TextBuffer();
            logDebug("Starting ASCII armor encoding");
            // The armor kind passed here is 2, while the public key export and the revocation pass
            // 1.
            AsciiArmor.encode(encodedData, msgData.getBytes(), 
                                            msgData.length(), 2);
            msgData.copyFrom(encodedData);
            logDebug("Finished ASCII armor encoding");
        }
        writeFile(toFilename, msgData);
        logInfo("Finished exporting secret key");
    }

    /**
     * Only the issuer key needs a secret part; the current key just has to exist. The signature
     * hash is chosen from the current key's algorithm and hash length, not from the issuer's.
     */
    private void signUserIdWithKey(String userId, String issuerKeyIdStr) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Signing user id \"");
        buffer.append(userId);
        buffer.append("\" of current key by key \"");
        buffer.append(issuerKeyIdStr);
        buffer.append("\"");
        logInfo(buffer.getText());
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        byte publicKeySignatureHash = KeyUtils.hashId(publicKeySignatureHashAlgorithm.getText());
        if (autoSelectDsaSignatureHashAlgorithm) {
            byte newPublicKeySignatureHash = KeyUtils.selectSignatureHash(
                    currentKey.getPublicKeyAlgorithm(), currentKey.getHashLength(), 
                    publicKeySignatureHash);
            if (newPublicKeySignatureHash != publicKeySignatureHash) {
                publicKeySignatureHash = newPublicKeySignatureHash;
                buffer.setText("Auto change signature hash algorithm to \"");
                buffer.append(KeyUtils
                              .hashName(publicKeySignatureHash));
                buffer.append("\"");
                logInfo(buffer.getText());
            }
        }
        if (!KeyUtils.isAlgorithmSupported(AlgorithmPolicy.current, 7, publicKeySignatureHash)) {
            buffer.setText("Unsupported hash: ");
            buffer.append(KeyUtils.hashName(publicKeySignatureHash));
            buffer.append(".");
            throw new CipherException(126, buffer.getText());
        }
        TextBuffer userIdTB = new TextBuffer();
        userIdTB.setText(userId);
        // A user id of "*" skips the existence check and is passed unchanged to signUserId.
        if (!userIdTB.equalsText("*") && 
            !currentKey.hasUserId(userId)) {
            throw new CipherException(114, "The UserId does not exist in the current key.");
        }
        PgpKey issuerKey = keyring.findKey(issuerKeyIdStr);
        if (issuerKey == null || !issuerKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the issuer key.");
        logDebug("Issuer key:");
        logKeyDetails(issuerKey, true, true);
        // The issuer key is wired to this object, as the current key is, before it is used to
        // sign.
        issuerKey.setOwner(this);
        issuerKey.setObserver(this);
        currentKey.signUserId(userId, issuerKey, publicKeySignatureHash);
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
        logInfo("Finished signing user id");
    }

    /**
     * The value goes through the same KeyUtils.toExpiration conversion as the KeyValidityTime
     * option used at generation.
     */
    private void applyExpiration(int expiration) {
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        currentKey.setExpiration(KeyUtils.toExpiration(expiration));
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
    }

    /**
     * The empty-argument check comes first, so an empty user id fails with 122 even when no key is
     * selected.
     */
    private void applyPrimaryUserId(String newPrimaryUserId) {
        if (KeyUtils.isEmpty(newPrimaryUserId))
            throw new CipherException(122, KeyUtils
                                          .errorMessage(122));
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        currentKey.setPrimaryUserId(newPrimaryUserId);
    }

    /**
     * A key with only a secret part is still accepted, since either part passes the emptiness
     * check.
     */
    private void writePublicKey(String toFilename, boolean isAscii) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Exporting current public key to \"");
        buffer.append(toFilename);
        buffer.append("\" ");
        buffer.append(isAscii ? "with" : "without");
        buffer.append(" ASCII armor");
        logInfo(buffer.getText());
        if (currentKey == null || 
            (!currentKey.hasPublicKey() && !currentKey.hasSecretKey()))
            throw new CipherException(114, "The key is empty.");
        TextBuffer msgData = new TextBuffer();
        logDebug("Exporting current key");
        KeyExporter.export(currentKey.getPublicKeyData(), msgData);
        logKeyDetails(currentKey, true, true);
        if (isAscii) {
            TextBuffer encodedData = new TextBuffer();
            logDebug("Starting ASCII armor encoding");
            AsciiArmor.encode(encodedData, msgData.getBytes(), 
                                            msgData.length(), 1);
            msgData.copyFrom(encodedData);
            logDebug("Finished ASCII armor encoding");
        }
        writeFile(toFilename, msgData);
        logInfo("Finished exporting public key");
    }

    /**
     * listOutput is cleared only after the key checks pass, so a failed call leaves the previous
     * listing in place. The returned text holds whatever rows printRow added while the key listed
     * its signatures.
     */
    private String printSignatures() {
        logInfo("Listing signatures of current key");
        if (currentKey == null || 
            (!currentKey.hasPublicKey() && !currentKey.hasSecretKey()))
            throw new CipherException(114, "The key is empty.");
        listOutput.clear();
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
        currentKey.listSignatures();
        logInfo("Finished signature listing");
        return listOutput.getText();
    }

    /**
     * Same pattern as printSignatures, for rows added while the key lists its subkeys.
     */
    private String printSubkeys() {
        logInfo("Listing subkeys of current key");
        if (currentKey == null || 
            (!currentKey.hasPublicKey() && !currentKey.hasSecretKey()))
            throw new CipherException(114, "The key is empty.");
        listOutput.clear();
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
        currentKey.listSubkeys();
        logInfo("Finished subkey listing");
        return listOutput.getText();
    }

    /**
     * Returns "TRUE" when the key accepts the passphrase and "" otherwise; verifyPassphrase turns
     * this into a boolean.
     */
    private String checkPassphrase(String passphrase) {
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        String result = "";
        logInfo("Starting verify passphrase of current key");
        logDebug("Current key:");
        logKeyDetails(currentKey, true, true);
        if (currentKey.checkPassphrase(passphrase))
            result = "TRUE";
        logInfo("Finished verify passphrase");
        return result;
    }

    /**
     * The current key is the revoking key and needs its secret part. The target is the current key
     * when the id matches one of its key ids, otherwise the key found in the keyring, and an
     * unknown target fails with 114. revocationOutput is cleared before any check, so a failed
     * call leaves it empty.
     */
    private String revokeKeyImpl(String keyId) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Revoking key \"");
        buffer.append(keyId);
        buffer.append("\" by current key");
        logInfo(buffer.getText());
        PgpKey revokeKey = null;
        revocationOutput.clear();
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        byte publicKeySignatureHash = KeyUtils.hashId(publicKeySignatureHashAlgorithm.getText());
        if (autoSelectDsaSignatureHashAlgorithm) {
            byte newPublicKeySignatureHash = KeyUtils.selectSignatureHash(
                    currentKey.getPublicKeyAlgorithm(), currentKey.getHashLength(), 
                    publicKeySignatureHash);
            if (newPublicKeySignatureHash != publicKeySignatureHash) {
                publicKeySignatureHash = newPublicKeySignatureHash;
                buffer.setText("Auto change signature hash algorithm to \"");
                buffer.append(KeyUtils
                              .hashName(publicKeySignatureHash));
                buffer.append("\"");
                logInfo(buffer.getText());
            }
        }
        if (!KeyUtils.isAlgorithmSupported(AlgorithmPolicy.current, 7, publicKeySignatureHash)) {
            buffer.setText("Unsupported hash: ");
            buffer.append(KeyUtils.hashName(publicKeySignatureHash));
            buffer.append(".");
            throw new CipherException(126, buffer.getText());
        }
        TextBuffer keyIdTB = new TextBuffer();
        keyIdTB.setText(keyId);
        // An empty id or "*" means the current key itself
        if (keyIdTB.length() <= 0 || keyIdTB.equalsText("*")) {
            currentKey.getKeyId(keyIdTB);
            buffer.setText("Use key id \"");
            buffer.append(keyIdTB.getText());
            buffer.append("\"");
            logDebug(buffer.getText());
        }
        revokeKey = null;
        // After the substitution above, an empty id or "*" resolves to the current key, so the key
        // revokes itself.
        if (currentKey.hasKeyId(keyIdTB.getText()))
            revokeKey = currentKey;
        else
            revokeKey = findKey(keyIdTB.getText());
        if (revokeKey != null) {
        	logDebug("Current key:");
        	logKeyDetails(currentKey, true, true);
        	revokeKey.revoke(currentKey, keyIdTB.getText(), 
						                 publicKeySignatureHash, revocationCode, 
						                 revocationReason.getText());
        	logDebug("Revoked key:");
        	logKeyDetails(revokeKey, true, true);
        	logInfo("The key is revoked");
        	TextBuffer revocationData = new TextBuffer();
        	// The revocation for the resolved id is armored into revocationOutput, which is both
        	// kept and returned.
        	revokeKey.getRevocation(keyIdTB.getText(), revocationData);
	        AsciiArmor.encode(revocationOutput, revocationData.getBytes(), 
	                                        revocationData.length(), 1);
	        return revocationOutput.getText();
	    }
	    throw new CipherException(114,
	            "Target key is not found.");
    }

    /**
     * The self-appointment check compares the given text with the current key's key ids. The
     * revoker itself is then looked up in the keyring, and a missing key throws 114.
     */
    private void addRevokerImpl(String revokerKeyId) {
    	// The self-appointment check runs before the hash selection and policy check, so naming
    	// the current key fails with 138 even when the hash would also be rejected.
    	TextBuffer buffer = new TextBuffer();
    	buffer.setText("Adding revoker \"");
    	buffer.append(revokerKeyId);
    	buffer.append("\" to current key");
    	logInfo(buffer.getText());
        if (currentKey == null)
            throw new CipherException(114, "The key is empty.");
        if (!currentKey.hasSecretKey())
            throw new CipherException(114, "The secret key is not available in the current key.");
        if (currentKey.hasKeyId(revokerKeyId))
            throw new CipherException(138, "You cannot appoint a key as its own designated revoker.");
        byte publicKeySignatureHash = KeyUtils.hashId(publicKeySignatureHashAlgorithm.getText());
        if (autoSelectDsaSignatureHashAlgorithm) {
            byte newPublicKeySignatureHash = KeyUtils.selectSignatureHash(
                    currentKey.getPublicKeyAlgorithm(), currentKey.getHashLength(), 
                    publicKeySignatureHash);
            if (newPublicKeySignatureHash != publicKeySignatureHash) {
                publicKeySignatureHash = newPublicKeySignatureHash;
                buffer.setText("Auto change signature hash algorithm to \"");
                buffer.append(KeyUtils
                              .hashName(publicKeySignatureHash));
                buffer.append("\"");
                logInfo(buffer.getText());
            }
        }
        if (!KeyUtils.isAlgorithmSupported(AlgorithmPolicy.current, 7, publicKeySignatureHash)) {
            buffer.setText("Unsupported hash: ");
            buffer.append(KeyUtils.hashName(publicKeySignatureHash));
            buffer.append(".");
            throw new CipherException(126, buffer.getText());
        }
    	// The revoker only has to be found through findKey; no secret part is required, unlike the
    	// issuer in signUserIdWithKey.
    	PgpKey revokerKey = findKey(revokerKeyId);
    	if (revokerKey != null) {
    		logDebug("Revoker key:");
    		logKeyDetails(revokerKey, true, true);
    		currentKey.addRevoker(revokerKey, false, publicKeySignatureHash);
        	logDebug("Current key:");
        	logKeyDetails(currentKey, true, true);
        	logInfo("The revoker is added to current key");
    		return;
    	}
        throw new CipherException(114, "Revoker public key is not found.");
    }

    /**
     * Clears the selection, the keyring and both output buffers, but keeps every option value,
     * because initDefaults is not called again.
     */
    private void resetState() {
    	logInfo("Resetting");
        setCurrentKey(null);
        keyringName.clear();
        keyring.clear();
        listOutput.clear();
        revocationOutput.clear();
        logInfo("Finished reset");
    }

    /**
     * Defaults: SHA1 signature hash, CAST5 key protection, RSA keys of 1024 bits, usage 15, 365
     * days of validity, info logging, import of all keys, and hash auto selection on.
     */
    private void initDefaults() {
        publicKeySignatureHashAlgorithm.setText("SHA1");
        keyEncryptionAlgorithm.setText("CAST5");
        publicKeyAlgorithm.setText("RSA");
        keyringName.clear();
        listOutput.clear();
        revocationOutput.clear();
        publicKeyringFile.setText("pubring.gpg");
        secretKeyringFile.setText("secring.gpg");
        publicKeyLength = 1024;
        dsaPublicSubKeyLength = 0;
        keyUsage = 15;
        keyValidityTime = 365;
        logLevel = 1;
        importAllKeys = true;
        autoSelectDsaSignatureHashAlgorithm = true;
        revocationCode = 0;
        revocationReason.clear();
    }

    /**
     * Writes a keyring section and, when a key is selected, a key section; each header line ends
     * with CRLF.
     */
    private void appendState(TextBuffer t) {
        t.append("=Keyring====================\r\n");
        t.append(keyring.toString());
        if (currentKey != null) {
            t.append("=Key====================\r\n");
            t.append(currentKey.toString());
        }
    }

    /**
     * An empty row writes nothing. Otherwise the values are joined by tabs with no trailing tab
     * and the line ends with CRLF; for example, three values a, b, c produce "a\tb\tc\r\n".
     */
    private void printRow(TableRow row) {
        if (row.size() <= 0)
            return;
        for (int i = 0; i < row.size(); i++) {
            listOutput.appendValue(row.getValue(i), row.getKind(i));
            if (i < row.size() - 1)
                listOutput.appendChar('\t');
        }
        listOutput.append("\r\n");
    }

    /**
     * Creates or truncates the file and writes all buffered bytes. An IOException is wrapped in a
     * CipherException, which dispatch then reports, and a failure while closing is ignored.
     */
    private void writeFile(String filename, TextBuffer data) {
        int outputLength = data.length();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            out.write(data.getBytes(), 0, outputLength);
        } catch (IOException e) {
            throw new CipherException(e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException ignored) {
                }
        }
    }

    /**
     * Key lookup delegates to the keyring; revokeKeyImpl and addRevokerImpl use this method to
     * resolve ids.
     */
    @Override
    public PgpKey findKey(String keyId) {
        return keyring.findKey(keyId);
    }

    /**
     * Not routed through dispatch, so it reports the 114 error itself before throwing; on failure
     * the current key stays as it was.
     */
    @Override
    public void changeCurrentKey(String keyId) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Changing current key to \"");
        buffer.append(keyId);
        buffer.append("\"");
        logInfo(buffer.getText());
        PgpKey key = keyring.findKey(keyId);
        if (key == null) {
            reportError(114, KeyUtils.errorMessage(114));
            throw new CipherException(114, KeyUtils
                                          .errorMessage(114));
        }
        logInfo("Finished changing key");
        setCurrentKey(key);
    }

    /**
     * Callback entry points that forward to the on... handlers, which log, notify the listener
     * and, for subkeys and signatures, add listing rows.
     */
    @Override
    public void reportPassphraseTrial(String name, String keyId, String[] userIds) {
        onPassphraseTry(name, keyId, userIds);
    }

    @Override
    public void onSubkey(String keyId, String keyFingerprint, String publicKeyAlgorithm, int keyLength, int keyFlags, String keyUsage, String creation, String expiration, boolean parentRevoked) {
        onSubkeyFound(keyId, keyFingerprint, publicKeyAlgorithm, keyLength, 
                       keyFlags, keyUsage, creation, expiration, 
                       parentRevoked);
    }

    @Override
    public void onSignature(String keyId, String signerId, String signedId, String publicKeyAlgorithm, String hashAlgorithm, String creationTime, int signatureClass, int validity) {
        // onSignatureFound takes the signed user id first, then the issuer's key id and user id.
        onSignatureFound(signedId, keyId, signerId, publicKeyAlgorithm, hashAlgorithm, 
        								creationTime, signatureClass, validity);
    }

    @Override
    public void logInfo(String msg) {
        if (logLevel >= 1)
            notifyMessage(msg);
    }

    /**
     * Debug lines need log level 2 or higher, one step above the info threshold.
     */
    @Override
    public void logDebug(String msg) {
        if (logLevel >= 2)
            notifyMessage(msg);
    }

    /**
     * Key descriptions also need level 2, and level 3 or higher makes them verbose.
     */
    @Override
    public void logKeyDetails(PgpKey key, boolean printUserIds, boolean printSignatures) {
        if (logLevel >= 2)
            notifyMessage(key.describe(logLevel >= 3, printUserIds, printSignatures));
    }

    /**
     * Signature classes other than 16 to 19 and validity codes other than 1 to 3 leave their
     * quoted fields empty in the log line. The raw numbers still go to the listener and the row,
     * which has eight columns; the key id is formatted through KeyUtils.formatKeyId first.
     */
    protected void onSignatureFound(String userId, String keyId, String signerId, String publicKeyAlgorithm, String hashAlgorithm, String creationTime, int signatureClass, int validity) {
        TextBuffer keyIdStr = new TextBuffer();
        TableRow rowData = new TableRow();
        TextBuffer msg = new TextBuffer();
        msg.setText("Found signature info. User id is \"");
        msg.append(userId);
        msg.append("\", issuer key id is \"");
        msg.append(keyId);
        msg.append("\", issuer user id is \"");
        msg.append(signerId);
        msg.append("\", public key algorithm is \"");
        msg.append(publicKeyAlgorithm);
        msg.append("\", hash algorithm is \"");
        msg.append(hashAlgorithm);
        msg.append("\", creation time is \"");
        msg.append(creationTime);
        msg.append("\", signature class is \"");
        switch (signatureClass) {
        default:
            break;

        case 16:
            msg.append("Generic Signature");
            break;

        case 17:
            msg.append("Personal Signature");
            break;

        case 18:
            msg.append("Casual Signature");
            break;

        case 19:
            msg.append("Positive Signature (self-signed)");
            break;
        }
        msg.append("\", validity status is \"");
        switch (validity) {
        default:
            break;

        case 1:
            msg.append("Invalid");
            break;

        case 2:
            msg.append("Valid");
            break;

        case 3:
            msg.append("Unknown (the issuer's public key could not be found)");
            break;
        }
        msg.append("\"");
        logDebug(msg.getText());
        keyIdStr.setText(keyId);
        KeyUtils.formatKeyId(keyIdStr);
        notifySignature(userId, keyIdStr.getText(), signerId, publicKeyAlgorithm, hashAlgorithm, creationTime, signatureClass, validity);
        rowData.addText(userId);
        rowData.addText(keyIdStr.getText());
        rowData.addText(signerId);
        rowData.addText(publicKeyAlgorithm);
        rowData.addText(hashAlgorithm);
        rowData.addText(creationTime);
        rowData.addNumber(signatureClass);
        rowData.addNumber(validity);
        printRow(rowData);
    }

    /**
     * The key id is formatted before it is notified and written, while the log line shows it
     * unformatted. The row has six columns, with the secret-key flag written as "True" or "False".
     */
    public void onKeyFound(String userId, String keyId, String keyFingerprint, boolean hasSecretKey, String publicKeyAlgorithm, int keyLength) {
        TextBuffer keyIdStr = new TextBuffer();
        TableRow rowData = new TableRow();
        TextBuffer msg = new TextBuffer();
        msg.setText("Found a key.  User id is \"");
        msg.append(userId);
        msg.append("\", key id is \"");
        msg.append(keyId);
        msg.append("\", fingerprint is \"");
        msg.append(keyFingerprint);
        msg.append("\", ");
        msg.append(hasSecretKey ? "has" : "no");
        msg.append(" secret key, public key algorithm is \"");
        msg.append(publicKeyAlgorithm);
        msg.append("\", key length is \"");
        msg.appendInt(keyLength);
        msg.append("\"");
        logDebug(msg.getText());
        keyIdStr.setText(keyId);
        KeyUtils.formatKeyId(keyIdStr);
        notifyKey(userId, keyIdStr.getText(), keyFingerprint, hasSecretKey, publicKeyAlgorithm, keyLength);
        rowData.addText(userId);
        rowData.addText(keyIdStr.getText());
        rowData.addText(keyFingerprint);
        rowData.addText(hasSecretKey ? "True"
                                        : "False");
        rowData.addText(publicKeyAlgorithm);
        rowData.addNumber(keyLength);
        printRow(rowData);
    }

    /**
     * Logs and forwards the prompt with the formatted key id; no listing row is written.
     */
    public void onPassphraseTry(String name, String keyId, String[] userIds) {
        TextBuffer keyIdStr = new TextBuffer();
        TextBuffer msg = new TextBuffer();
        msg.setText("Trying passphrase for key(");
        msg.append(name);
        msg.append(", id=");
        msg.append(keyId);
        msg.append(")");
        logDebug(msg.getText());
        keyIdStr.setText(keyId);
        KeyUtils.formatKeyId(keyIdStr);
        notifyPassphrase(name, keyIdStr.getText(), userIds);
    }

    /**
     * The key usage text is logged and notified but left out of the eight-column row.
     */
    public void onSubkeyFound(String keyId, String keyFingerprint, String publicKeyAlgorithm, int keyLength, int keyFlags, String keyUsage, String creation, String expiration, boolean parentRevoked) {
        TextBuffer keyIdStr = new TextBuffer();
        TableRow rowData = new TableRow();
        TextBuffer msg = new TextBuffer();
        msg.setText("Found a subkey. Key id is \"");
        msg.append(keyId);
        msg.append("\", fingerprint is \"");
        msg.append(keyFingerprint);
        msg.append("\", public key algorithm is \"");
        msg.append(publicKeyAlgorithm);
        msg.append("\", key length is \"");
        msg.appendInt(keyLength);
        msg.append("\", key flags is \"");
        msg.appendInt(keyFlags);
        msg.append("\", key usage is \"");
        msg.append(keyUsage);
        msg.append("\", creation time is \"");
        msg.append(creation);
        msg.append("\", expiration time is \"");
        msg.append(expiration);
        msg.append("\", revoked is \"");
        msg.append(parentRevoked ? "True" : "False");
        msg.append("\"");
        logDebug(msg.getText());
        keyIdStr.setText(keyId);
        KeyUtils.formatKeyId(keyIdStr);
        notifySubkey(keyIdStr.getText(), keyFingerprint, publicKeyAlgorithm, keyLength, keyFlags, keyUsage, creation, expiration, parentRevoked);
        rowData.addText(keyIdStr.getText());
        rowData.addText(keyFingerprint);
        rowData.addText(publicKeyAlgorithm);
        rowData.addNumber(keyLength);
        rowData.addNumber(keyFlags);
        rowData.addText(creation);
        rowData.addText(expiration);
        rowData.addText(parentRevoked ? "True"
                                         : "False");
        printRow(rowData);
    }

    /**
     * The log line appears only at log level 1 or higher, but the listener receives every error
     * whatever the level.
     */
    public void reportError(int code, String msg) {
        TextBuffer buffer = new TextBuffer();
        buffer.setText("Error[");
        buffer.appendInt(code);
        buffer.append("]: ");
        buffer.append(msg);
        logInfo(buffer.getText());
        notifyError(code, msg);
    }

    // Listener callback methods:
    @Override
    public void notifyError(int code, String msg) {
        if (listener != null)
            listener.onError(code, msg);
    }

    public void notifySignature(String userId, String keyId, String signerId, String publicKeyAlgorithm, String hashAlgorithm, String creationTime, int signatureClass, int validity) {
        if (listener != null)
            listener.onSignature(userId, keyId, signerId, 
                                 publicKeyAlgorithm, hashAlgorithm, 
                                 creationTime, signatureClass, validity);
    }

    public void notifyKey(String userId, String keyId, String keyFingerprint, boolean hasSecretKey, String publicKeyAlgorithm, int keyLength) {
        if (listener != null)
            listener.onKey(userId, keyId, keyFingerprint, 
                                 hasSecretKey, publicKeyAlgorithm, keyLength);
    }

    public void notifyPassphrase(String name, String keyId, String[] userIds) {
        if (listener != null)
            listener.onPassphrase(name, keyId, userIds);
    }

    public void notifySubkey(String keyId, String keyFingerprint, String publicKeyAlgorithm, int keyLength, int keyFlags, String keyUsage, String creation, String expiration, boolean parentRevoked) {
        if (listener != null)
            listener.onSubkey(keyId, keyFingerprint, 
                                 publicKeyAlgorithm, keyLength, keyFlags, 
                                 keyUsage, creation, expiration, 
                                 parentRevoked);
    }

    public void notifyMessage(String message) {
        if (listener != null)
            listener.onMessage(message);
    }
}

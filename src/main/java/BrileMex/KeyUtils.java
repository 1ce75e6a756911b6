/*
 * Static, process-wide OpenPGP settings (key id length, armor version header, FIPS flag and
 * preferred algorithm lists) and helpers mapping algorithm ids to names. The name tables are
 * indexed by the id itself, so an id's name is the array entry at that index, and empty entries
 * mark unknown ids. Setters replace state shared by every caller, and the list getters return
 * copies.
 */
package BrileMex;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SignatureSubpacketTags;

/**
 * Settings and helpers shared by the OpenPGP key code: algorithm names and ids (RFC 4880),
 * preferred algorithm lists for new keys, key id formatting and error texts.
 */
public class KeyUtils {
    /**
     * Key ids are shown with their last 4 bytes, or with all 8.
     */
    public static int keyIdLength = 4;

    private static String versionHeader = "";
    private static boolean fipsMode = false;
    /**
     * These defaults read through SYMMETRIC as AES256, AES192, AES128, CAST5, 3DES.
     */
    private static byte[] preferredSymmetric = { 9, 8, 7, 3, 2 };
    private static byte[] preferredHash = { 8, 2, 9, 10, 11 };
    private static byte[] preferredCompression = { 2, 1, 0 };

    private static final String[] SYMMETRIC = { "PLAINTEXT", "IDEA", "3DES", "CAST5", "BLOWFISH", "", "",
        "AES128", "AES192", "AES256", "TWOFISH" };
    private static final String[] HASH = { "", "MD5", "SHA1", "RIPEMD160", "", "", "", "", "SHA256",
        "SHA384", "SHA512", "SHA224" };
    private static final String[] COMPRESSION = { "UNCOMPRESSED", "ZIP", "ZLIB", "BZIP2" };

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String getVersionHeader() {
        return versionHeader;
    }

    /**
     * The "Version:" header of ASCII armor; empty leaves it out.
     */
    public static void setVersionHeader(String header) {
        versionHeader = header == null ? "" : header;
    }

    public static boolean isFipsMode() {
        return fipsMode;
    }

    public static void setFipsMode(boolean on) {
        fipsMode = on;
    }

    public static byte[] getPreferredSymmetricAlgorithms() {
        // Returns a clone so callers cannot alter the stored list; the other list getters do the
        // same.
        return preferredSymmetric.clone();
    }

    public static void setPreferredSymmetricAlgorithms(byte[] ids, int length) {
        // Keeps the first length ids; a length above ids.length pads the list with zeros.
        preferredSymmetric = java.util.Arrays.copyOf(ids, length);
    }

    public static byte[] getPreferredHashAlgorithms() {
        return preferredHash.clone();
    }

    public static void setPreferredHashAlgorithms(byte[] ids, int length) {
        preferredHash = java.util.Arrays.copyOf(ids, length);
    }

    public static byte[] getPreferredCompressionAlgorithms() {
        return preferredCompression.clone();
    }

    public static void setPreferredCompressionAlgorithms(byte[] ids, int length) {
        preferredCompression = java.util.Arrays.copyOf(ids, length);
    }

    /**
     * The names of a list of algorithm ids, comma separated, by the subpacket type of the list:
     * 11 symmetric, 21 hash, 22 compression.
     */
    public static String formatAlgorithms(int subpacketType, byte[] ids) {
        // Any subpacket type other than symmetric or hash reads as compression.
        String[] names = subpacketType == SignatureSubpacketTags.PREFERRED_SYM_ALGS ? SYMMETRIC : subpacketType == SignatureSubpacketTags.PREFERRED_HASH_ALGS ? HASH : COMPRESSION;
        StringBuilder text = new StringBuilder();
        for (byte id : ids) {
            if (text.length() > 0)
                text.append(',');
            // Ids without a name print as their number: formatAlgorithms(11, {9, 5}) gives
            // "AES256,5".
            text.append(id >= 0 && id < names.length && names[id].length() > 0 ? names[id] : "" + id);
        }
        return text.toString();
    }

    /**
     * "" for an unknown id.
     */
    public static String hashName(byte id) {
        // Id 0 and the unnamed slots such as 4 both give "".
        return id > 0 && id < HASH.length ? HASH[id] : "";
    }

    /**
     * The id of a hash name such as "SHA256" or "SHA-256"; 0 for an unknown name.
     */
    public static byte hashId(String name) {
        // Dashes are dropped and the name upper-cased, so "sha-256" matches "SHA256" and gives 8.
        String key = name == null ? "" : name.replace("-", "").toUpperCase();
        for (byte id = 1; id < HASH.length; id++)
            if (HASH[id].length() > 0 && HASH[id].equals(key))
                return id;
        return 0;
    }

    static int symmetricId(String name) {
        for (int id = 1; id < SYMMETRIC.length; id++)
            if (SYMMETRIC[id].equalsIgnoreCase(name))
                return id;
        // Matching ignores case; -1 means no match.
        return -1;
    }

    /**
     * A DSA signature needs a hash at least as long as the key's q: a shorter current hash is
     * replaced by the SHA of that length (160, 224 or 256 bits). Other keys keep the current hash.
     */
    public static byte selectSignatureHash(String publicKeyAlgorithm, int hashBits, byte current) {
        // An unknown current hash counts as 0 bits, so a DSA key always replaces it. For DSA with
        // hashBits 224 and SHA1 (160 bits), SHA224 is returned.
        if (!"DSA".equalsIgnoreCase(publicKeyAlgorithm) || hashBits(current) >= hashBits)
            return current;
        return (byte) (hashBits <= 160 ? HashAlgorithmTags.SHA1 : hashBits <= 224 ? HashAlgorithmTags.SHA224 : HashAlgorithmTags.SHA256);
    }

    private static int hashBits(byte id) {
        switch (id) {
        case HashAlgorithmTags.MD5: return 128;
        case HashAlgorithmTags.SHA1: case HashAlgorithmTags.RIPEMD160: return 160;
        case HashAlgorithmTags.SHA224: return 224;
        case HashAlgorithmTags.SHA256: return 256;
        case HashAlgorithmTags.SHA384: return 384;
        case HashAlgorithmTags.SHA512: return 512;
        default: return 0;
        }
    }

    /**
     * Days to seconds; 0 means the key does not expire.
     */
    public static long toExpiration(int days) {
        // The long multiply keeps large values intact: 30000 days give 2592000000 seconds, above
        // the int range.
        return days * 86400L;
    }

    /**
     * A user id is not empty and has no control characters.
     */
    public static boolean isValidUserId(String userId) {
        // Whitespace-only ids count as empty.
        if (userId == null || userId.trim().length() == 0)
            return false;
        for (int i = 0; i < userId.length(); i++)
            if (Character.isISOControl(userId.charAt(i)))
                return false;
        return true;
    }

    public static String errorMessage(int code) {
        switch (code) {
        case 114: return "The key is not found.";
        case 121: return "The user id is not valid.";
        case 122: return "The primary user id must not be empty.";
        default: return "Error " + code + ".";
        }
    }

    /**
     * Category 7 is the hash algorithms; the policy decides those. Other categories are not
     * restricted.
     */
    public static boolean isAlgorithmSupported(AlgorithmPolicy policy, int category, byte id) {
        // Categories other than 7 pass without consulting the policy.
        return category != 7 || policy.allowsHash(id);
    }

    /**
     * Upper-case hex, cut to the last keyIdLength bytes.
     */
    public static void formatKeyId(TextBuffer keyId) {
        String hex = keyId.getText().toUpperCase();
        // With keyIdLength 4, "0123456789abcdef" becomes "89ABCDEF".
        if (hex.length() > keyIdLength * 2)
            hex = hex.substring(hex.length() - keyIdLength * 2);
        keyId.setText(hex);
    }
}

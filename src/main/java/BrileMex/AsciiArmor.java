/*
 * Writes the first length bytes of data into out as an armored key block: header, optional Version
 * line, blank line, Base64 body, checksum line and footer, each ending in CRLF.
 */
package BrileMex;

import java.util.Base64;

/**
 * ASCII armor (RFC 4880, section 6): kind 1 is a public key block, kind 2 a private key block.
 */
public class AsciiArmor {
    public static void encode(TextBuffer out, byte[] data, int length, int kind) {
        String type = kind == 2 ? "PGP PRIVATE KEY BLOCK" : "PGP PUBLIC KEY BLOCK";
        byte[] bytes = java.util.Arrays.copyOf(data, length);
        int crc = 0xB704CE;
        for (byte b : bytes) {
            // Each byte enters the top of the 24-bit register and is shifted out one bit at a
            // time; a carry into bit 24 folds the generator back in.
            crc ^= (b & 0xff) << 16;
            for (int i = 0; i < 8; i++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0)
                    crc ^= 0x1864CFB;
            }
        }
        out.setText("-----BEGIN " + type + "-----\r\n");
        if (!KeyUtils.isEmpty(KeyUtils.getVersionHeader()))
            out.append("Version: " + KeyUtils.getVersionHeader() + "\r\n");
        out.append("\r\n");
        out.append(Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(bytes));
        out.append("\r\n=");
        out.append(Base64.getEncoder().encodeToString(new byte[] { (byte)(crc >> 16), (byte)(crc >> 8), (byte)crc }));
        out.append("\r\n-----END " + type + "-----\r\n");
    }
}

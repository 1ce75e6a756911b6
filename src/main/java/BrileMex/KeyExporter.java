/*
 * Puts a PGP key ring's encoded packets into a text buffer.
 */
package BrileMex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.bouncycastle.openpgp.PGPKeyRing;

/**
 * Writes a transferable key (RFC 4880, section 11.1 and 11.2) as its binary packets.
 */
public class KeyExporter {
    public static void export(PGPKeyRing keyData, TextBuffer out) {
        try {
            // ISO-8859-1 maps every byte to one char from 0 to 255, so the text holds the packets
            // byte for byte.
            out.setText(new String(keyData.getEncoded(), StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new CipherException(e);
        }
    }
}

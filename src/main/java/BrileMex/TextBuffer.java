package BrileMex;

import java.nio.charset.StandardCharsets;

/**
 * A growable text buffer. It also carries binary data (key packets, armor): each char holds one
 * byte, and getBytes gives them back.
 */
public class TextBuffer {
    private StringBuilder text = new StringBuilder();

    public String getText() {
        return text.toString();
    }

    /**
     * A null text leaves the buffer empty.
     */
    public void setText(String value) {
        text.setLength(0);
        if (value != null)
            text.append(value);
    }

    public void clear() {
        text.setLength(0);
    }

    public void append(String value) {
        text.append(value);
    }

    public void appendChar(char c) {
        text.append(c);
    }

    public void appendInt(int value) {
        text.append(value);
    }

    /**
     * Appends a TableRow cell: a number of kind TableRow.NUMBER as digits, anything else as text.
     */
    public void appendValue(Object value, int kind) {
        if (kind == TableRow.NUMBER)
            appendInt(((Integer)value).intValue());
        else
            append((String)value);
    }

    public int length() {
        return text.length();
    }

    /**
     * The low byte of each char.
     */
    public byte[] getBytes() {
        return getText().getBytes(StandardCharsets.ISO_8859_1);
    }

    public void copyFrom(TextBuffer other) {
        setText(other.getText());
    }

    /**
     * Equal to value, ignoring case.
     */
    public boolean sameText(String value) {
        return getText().equalsIgnoreCase(value);
    }

    public boolean equalsText(String value) {
        return getText().equals(value);
    }
}

/*
 * Holds one int fixed at construction and offers a static decimal parse that throws
 * NumberFormatException on bad text.
 */
package BrileMex;

public class IntValue {
    int value;

    public IntValue (int value) {
        this.value = value;
    }

    public int getValue () {
        return value;
    }

    /**
     * Parses a decimal integer with Integer.parseInt().
     */
    public static int parseInt(String str) throws NumberFormatException {
        return Integer.parseInt (str);
    }
}

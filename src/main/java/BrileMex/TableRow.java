package BrileMex;

import java.util.Vector;

/**
 * One row of cells, each a value with its kind: text or number.
 */
public class TableRow {
    public static final int TEXT = 0;
    public static final int NUMBER = 1;
    private Vector values = new Vector();
    private Vector kinds = new Vector();

    public int size() {
        return values.size();
    }

    public Object getValue(int index) {
        return values.elementAt(index);
    }

    public int getKind(int index) {
        return ((Integer)kinds.elementAt(index)).intValue();
    }

    public void addText(String value) {
        values.addElement(value);
        kinds.addElement(TEXT);
    }

    public void addNumber(int value) {
        values.addElement(value);
        kinds.addElement(NUMBER);
    }
}

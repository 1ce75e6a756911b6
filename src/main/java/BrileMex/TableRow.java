/*
 * Keeps a row's values and their kinds in two parallel Vectors. Every add appends to both and
 * clear empties both, so index i of one always matches index i of the other.
 */
package BrileMex;

import java.util.Vector;

/**
 * One row of cells, each a value with its kind: text, number or (for the XML encryption classes) a DOM node.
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
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from
        // Vector.elementAt.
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
        // The int is boxed as an Integer; getKind unboxes the kind stored at the same index in the
        // same way.
        values.addElement(value);
        kinds.addElement(NUMBER);
    }

    // Members of the XML encryption classes, whose rows also hold DOM nodes.
    public static final int NODE = 2;

    public void addNode(Object node) {
        values.addElement(node);
        kinds.addElement(NODE);
    }

    public Object get(int index) {
        return getValue(index);
    }

    public void clear() {
        values.clear();
        kinds.clear();
    }
}

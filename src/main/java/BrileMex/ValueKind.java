/*
 * Three int constants, KIND_ONE to KIND_THREE, holding 1, 2 and 3.
 */
package BrileMex;

public class ValueKind {

	public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

}

/*
 * Holds one comparison side as public, mutable text and kind; isParameter is true only for
 * ValueType.Parameter.
 */
package BrileMex;

/**
 * A side of a comparison: a literal (Str, Number, Null), a column (Identifier) or a parameter,
 * whose value is its name ("@name", or "?n" for the n-th '?').
 */
public class Operand extends NodeValue {
  public String value;
  public ValueType type;

  public Operand(String value, ValueType type) {
    this.value = value;
    this.type = type;
  }

  public boolean isParameter() {
    return type == ValueType.Parameter;
  }
}

/*
 * Carries one statement value and whether it is a parameter; NULL is one shared instance whose
 * text is null and is not a parameter.
 */
package BrileMex;

/**
 * A value written in a statement: literal text, a parameter (its name, "@name" or "?n") or NULL.
 */
public class SqlValue {
  public static final SqlValue NULL = new SqlValue(null, false);

  public String text;
  private final boolean parameter;

  public SqlValue(String text, boolean parameter) {
    this.text = text;
    this.parameter = parameter;
  }

  public boolean isParameter() {
    return parameter;
  }
}

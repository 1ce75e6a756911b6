/*
 * Pairs a column name with the SqlValue assigned to it, both as public mutable fields.
 */
package BrileMex;

/**
 * column = value of an UPDATE.
 */
public class ColumnAssignment {
  public String name;
  public SqlValue value;

  public ColumnAssignment(String name, SqlValue value) {
    this.name = name;
    this.value = value;
  }
}

/*
 * Adds no state or behaviour; name, size and type go straight to ColumnDescriptor.
 */
package BrileMex;

/**
 * A column of a fixed metadata result (another name for ColumnDescriptor).
 */
public class ColumnDef extends ColumnDescriptor {
  public ColumnDef(String name, int size, int sqlType) {
    super(name, size, sqlType);
  }
}

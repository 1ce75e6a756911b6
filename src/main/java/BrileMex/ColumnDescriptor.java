package BrileMex;

/**
 * A column of a result: its name, display size and java.sql.Types type.
 */
public class ColumnDescriptor {
  public String name;
  public int size;
  public int sqlType;

  public ColumnDescriptor(String name, int size, int sqlType) {
    this.name = name;
    this.size = size;
    this.sqlType = sqlType;
  }
}

/*
 * Names the table a statement uses, holds the column assignments of an UPDATE, and carries the
 * table's schema once it has been looked up and set.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a statement, and for UPDATE its SET assignments.
 */
public class TableRef {
  public String name;
  public ColumnSet columnSet = new ColumnSet();
  private TableSchema tableInfo;

  public TableRef(String name) {
    this.name = name;
  }

  public String getTableName() {
    return name;
  }

  /**
   * The schema of the table once the statement has found it, else null.
   */
  public TableSchema getTableInfo() {
    return tableInfo;
  }

  /**
   * Package-private, so only code in this package attaches the schema.
   */
  void setTableInfo(TableSchema tableInfo) {
    this.tableInfo = tableInfo;
  }

  public static class ColumnSet {
    public List<ColumnAssignment> columns = new ArrayList<ColumnAssignment>();
  }
}

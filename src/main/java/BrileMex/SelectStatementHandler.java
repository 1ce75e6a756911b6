/*
 * Lets callers ask a read statement for its table name and for a table's primary-key column names.
 */
package BrileMex;

import java.util.List;

/**
 * A statement that reads a table: the table and its key columns.
 */
public interface SelectStatementHandler {
  String getTableName();

  List<String> getPrimaryKeys(String table) throws java.sql.SQLException;
}

/*
 * Turns rows of strings into an ArrayResultSet for a connection.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ResultSet of a statement from its columns and rows of values.
 */
public class ResultHelperBase {
  public ArrayResultSet createResultSet(List<ColumnDescriptor> columns, List<String[]> rows, ConnectionBase connection) {
    List<String> data = new ArrayList<String>();
    // The rows are flattened row after row, so columns (A,B) with rows [a,b] and [c,d] give
    // [a,b,c,d]; every row needs one value per column.
    for (String[] row : rows) {
      for (String value : row) {
        data.add(value);
      }
    }
    return new ArrayResultSet(data.toArray(new String[0]), columns.toArray(new ColumnDescriptor[0]), connection);
  }
}

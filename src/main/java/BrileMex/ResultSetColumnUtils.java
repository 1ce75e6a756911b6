/*
 * Static helpers that read one value or one piece of column metadata from a JDBC ResultSet by
 * column index, using JDBC's 1-based numbering, where column 1 is the first. The metadata helpers
 * call getMetaData on every call instead of caching it. isPrimaryKey combines the statement
 * handler's primary key list for its own table with the result set's column name.
 */
package BrileMex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class ResultSetColumnUtils
{
  public static Object getValue(ResultSet resultSet, int column)
    throws SQLException
  {
    return resultSet.getObject(column);
  }
  
  public static String getColumnName(ResultSet resultSet, int column)
    throws SQLException
  {
    return resultSet.getMetaData().getColumnName(column);
  }
  
  public static int getColumnCount(ResultSet resultSet)
    throws SQLException
  {
    return resultSet.getMetaData().getColumnCount();
  }
  
  public static boolean isPrimaryKey(SelectStatementHandler statementHandler, ResultSet resultSet, int column)
    throws SQLException
  {
    // The key list comes from the handler's table, not from the result set, so both must describe
    // the same table.
    List primaryKeys = statementHandler.getPrimaryKeys(statementHandler.getTableName());
    // A null list is treated as an internal error rather than as no primary keys.
    if (primaryKeys == null) {
      throw new DriverSQLException(ErrorFactory.localize("Internal Error: Primary keys were not available."));
    }
    return DataUtils.containsName(resultSet.getMetaData().getColumnName(column), primaryKeys);
  }
  
  public static int getColumnType(ResultSet resultSet, int column)
    throws SQLException
  {
    return resultSet.getMetaData().getColumnType(column);
  }
  
  public static int getColumnDisplaySize(ResultSet resultSet, int column)
    throws SQLException
  {
    return resultSet.getMetaData().getColumnDisplaySize(column);
  }
}

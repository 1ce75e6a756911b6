package BrileMex;

/**
 * Gives the columns and values that a statement writes.
 */
public interface ValueResolver {
  String getUpdateSuffix();

  String[] getColumnNames();

  String resolveAlias(String tableName, String columnName);

  String getValue(String name);
}

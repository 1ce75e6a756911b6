/*
 * A result row whose values are read and written by name or as name/value pairs.
 */
package BrileMex;

/**
 * A row of results as an operation handles it (a ResultRow).
 */
public interface DataRow {
  String getValue(String name);

  void setValue(String name, String value);

  String[][] getValues();

  void setValues(String[][] pairs);

  String getValueOrDefault(String name, int index);
}

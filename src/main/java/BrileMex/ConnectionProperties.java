/*
 * Gets and sets named string values of a request or a column.
 */
package BrileMex;

/**
 * Named values of a request or of a column (a ResultRow).
 */
public interface ConnectionProperties {
  String get(String name);

  void set(String name, String value);
}

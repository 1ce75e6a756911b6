/*
 * Pairs a column name with a SortDirection; both fields are public and mutable.
 */
package BrileMex;

public class OrderItem {
  public String columnName;
  public SortDirection direction;

  public OrderItem(String columnName, SortDirection direction) {
    this.columnName = columnName;
    this.direction = direction;
  }
}

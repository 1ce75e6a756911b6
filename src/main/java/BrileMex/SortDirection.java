/*
 * The order of an ORDER BY item; SqlParser uses Asc unless DESC is given.
 */
package BrileMex;

public enum SortDirection {
  Asc, Desc
}

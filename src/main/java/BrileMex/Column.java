/*
 * Holds only a public, mutable name.
 */
package BrileMex;

/**
 * A named column (or named value) of a statement.
 */
public class Column {
  public String name;
}

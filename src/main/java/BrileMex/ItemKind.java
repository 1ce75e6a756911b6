/*
 * The three kinds of select item.
 */
package BrileMex;

/**
 * What a select item is: a column (or *), a function call or a literal.
 */
public enum ItemKind {
  Column, Formula, Literal
}

/*
 * The two ways LogicalExpression can join its left and right conditions.
 */
package BrileMex;

/**
 * The operator joining the two sides of a LogicalExpression.
 */
public enum LogicalOperator {
  And, Or
}

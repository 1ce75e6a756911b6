/*
 * In ResultRow, toRecord returns the same row, not a copy.
 */
package BrileMex;

/**
 * A row handed to an operation by a row source (a ResultRow).
 */
public interface ResultProperties {
  ResultRecord toRecord();
}

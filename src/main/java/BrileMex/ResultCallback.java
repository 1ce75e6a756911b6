/*
 * An ActionException thrown from addRow ends the committing operation.
 */
package BrileMex;

/**
 * Receives each row that an operation or row source commits.
 */
public interface ResultCallback {
  void addRow(ResultRow row) throws ActionException;
}

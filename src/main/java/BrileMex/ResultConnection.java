package BrileMex;

/**
 * Where an operation builds the rows it commits.
 */
public interface ResultConnection {
  /**
   * Starts a new row to commit and gives it.
   */
  DataRow newRow();
}

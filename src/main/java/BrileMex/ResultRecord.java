package BrileMex;

/**
 * A row kept by an operation from a row source (a ResultRow).
 */
public interface ResultRecord extends DataRow {
}

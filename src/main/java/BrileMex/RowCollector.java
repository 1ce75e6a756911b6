package BrileMex;

/**
 * A request for the column rows of a table (QueryExecutor.query).
 */
public class RowCollector {
}

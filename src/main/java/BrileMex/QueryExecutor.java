/*
 * Lets an operation run other row sources and read table columns through its context, either
 * taking rows one by one through a callback or getting them all back as an array.
 */
package BrileMex;

/**
 * The context of an operation as a runner of row sources and of column lists.
 */
public interface QueryExecutor {
  /**
   * Runs the row source with the inputs; each row it commits goes to the callback.
   */
  void execute(SchemaCreator source, ResultRow input, ResultCallback callback) throws ActionException;

  /**
   * The column rows of the table named by the input query:table.
   */
  ResultRow[] query(RowCollector request, ConnectionProperties input) throws ActionException;

  /**
   * Runs the row source with the inputs; the rows it commits are the result.
   */
  ResultRow[] executeQuery(SchemaCreator source, ResultRow input) throws ActionException;

  /**
   * Runs the row source like executeQuery; in RequestContext2 the committed rows are collected and
   * then dropped.
   */
  void execute(SchemaCreator source, ResultRow input) throws ActionException;
}

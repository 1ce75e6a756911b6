/*
 * Callback contract: addResult runs once for each row the importer completes.
 */
package BrileMex;

/**
 * Told of each row the JSON importer has built in the context's current row.
 */
public interface RowListener {
  void addResult(RequestContext2 context) throws ActionException;
}

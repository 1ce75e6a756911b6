/*
 * Gives a callback access to the record behind a row.
 */
package BrileMex;

/**
 * A row given to a callback, with the record it holds (a ResultRow is its own record).
 */
public interface DataResultRow {
  DataRecord getRecord();
}

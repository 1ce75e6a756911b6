/*
 * Carries the vendor code as the SQLException error code, with no SQL state.
 */
package BrileMex;

import java.sql.SQLException;

/**
 * An error of a SQL query, with a vendor code.
 */
public class QueryException extends SQLException {
  public QueryException(int code, String message) {
    super(message, null, code);
  }
}

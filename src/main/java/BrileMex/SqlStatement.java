/*
 * Holds the parsed form of one statement as public fields that are set after construction; kind
 * takes one of the three constants below.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement: SELECT (table null without FROM), EXEC of a stored procedure, or UPDATE.
 */
public class SqlStatement {
  public static final int SELECT = 0;
  public static final int EXEC = 1;
  public static final int UPDATE = 2;

  public int kind;
  public TableRef table;
  /**
   * LIMIT (or TOP) n; -1 without one.
   */
  public int limit = -1;
  /**
   * EXEC: the procedure, and its arguments with their names (null for one given by position).
   */
  public String procedure;
  public List<String> argumentNames = new ArrayList<String>();
  /**
   * Follows the comment above, so an argument given by position has null at the same place in
   * argumentNames.
   */
  public List<SqlValue> arguments = new ArrayList<SqlValue>();
  /**
   * How many '?' parameters the statement has.
   */
  public int parameterCount;
  /**
   * Created with the statement and never replaced, so callers change this one clause in place.
   */
  private final SqlClause clause = new SqlClause();

  public SqlClause getClause() {
    return clause;
  }
}

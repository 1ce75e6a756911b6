/*
 * Bundles the parsed statement, the table's column rows and the bound parameter values, so they
 * can be handed as one object to code such as FacebookInsightsParams.
 */
package BrileMex;

import java.util.List;

/**
 * A statement as a table's script sees it: the parsed statement, the column rows of its table
 * and the values bound to its parameters.
 */
public class QueryContext {
  public SqlStatement statement;
  public List<ResultRow> rows;
  public List<ParamValue> params;

  public QueryContext(SqlStatement statement, List<ResultRow> rows, List<ParamValue> params) {
    this.statement = statement;
    this.rows = rows;
    this.params = params;
  }
}

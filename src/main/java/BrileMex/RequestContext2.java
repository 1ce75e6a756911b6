/*
 * Runs operations and row sources against one script's connection. Inputs are read from params,
 * and fields go into currentRow until commit hands that row to the callback and starts a new one.
 * Nested runs through execute or executeQuery get a fresh RequestContext2 that shares the script
 * but has its own inputs, callback and current row, so their rows never mix with this one's.
 */
package BrileMex;

/**
 * The context an operation runs in: its inputs, the row it is building and where committed rows
 * go, and the items of the script that called it.
 */
public class RequestContext2 implements QueryExecutor, ResultConnection {
  private final ProcessingContext script;
  private final ResultRow params;
  private final ResultCallback callback;
  /**
   * Always holds a row, so set may be called before any newRow.
   */
  private ResultRow currentRow = new ResultRow();

  public RequestContext2(ProcessingContext script, ResultRow params, ResultCallback callback) {
    this.script = script;
    this.params = params;
    this.callback = callback;
  }

  /**
   * The value of an input, or null.
   */
  public String get(String name) {
    // Lookup goes through ResultRow.get, so input names match in any case and a list input yields
    // its first value.
    return params.get(name);
  }

  public String getInput(String name) {
    return get(name);
  }

  public String getProperty(String name) {
    return get(name);
  }

  public ResultRow getParams() {
    return params;
  }

  public ResultRow getParameters() {
    return params;
  }

  /**
   * Sets a field of the row being built.
   */
  public void set(String name, String value) {
    currentRow.set(name, value);
  }

  public void setField(String name, String value) {
    set(name, value);
  }

  public void setOutput(String name, String value) {
    set(name, value);
  }

  public ResultRow getCurrentRow() {
    return currentRow;
  }

  /**
   * Gives the row being built to the caller and starts a new one.
   */
  public void commit() throws ActionException {
    ResultRow row = currentRow;
    // The new row is in place before the callback runs, so if addRow throws, the committed row is
    // already gone from this context.
    currentRow = new ResultRow();
    callback.addRow(row);
  }

  public void nextRow() throws ActionException {
    commit();
  }

  public ResultRow createRow() {
    return new ResultRow();
  }

  public ResultRow newProperties() {
    return new ResultRow();
  }

  public ResultConnection getConnection() {
    return this;
  }

  public DataRow newRow() {
    // Discards any fields set on the previous row but not committed.
    currentRow = new ResultRow();
    return currentRow;
  }

  public void execute(SchemaCreator source, ResultRow input, ResultCallback callback) throws ActionException {
    // Errors of the nested run propagate from here to the caller, already converted by run.
    new RequestContext2(script, input, callback).run(source);
  }

  /**
   * Runs the operation or row source in this context; its error is an ActionException.
   */
  public void run(SchemaCreator source) throws ActionException {
    try {
      source.execute(this);
    }
    catch (ActionException e) {
      // An ActionException passes through unchanged, while a ConnectorException is wrapped with
      // its code and message and kept as the cause.
      throw e;
    }
    catch (ConnectorException e) {
      throw new ActionException(e.getCode(), e.getMessage(), e);
    }
  }

  public ResultRow[] executeQuery(SchemaCreator source, ResultRow input) throws ActionException {
    java.util.List<ResultRow> rows = new java.util.ArrayList<ResultRow>();
    // Every committed row is appended to the list in commit order, so the array follows the order
    // in which the source produced them.
    execute(source, input, rows::add);
    return rows.toArray(new ResultRow[0]);
  }

  public void execute(SchemaCreator source, ResultRow input) throws ActionException {
    // The rows are gathered and then dropped; only the side effects and errors of the run remain.
    executeQuery(source, input);
  }

  /**
   * The column rows of the schema of query:table.
   */
  public ResultRow[] query(RowCollector request, ConnectionProperties input) throws ActionException {
    // A missing table comes back from load as null and is reported under the "query" code.
    TableSchema schema = TableSchema.load(script.getConnection(), input.get("query:table"));
    if (schema == null) {
      throw new ActionException("query", "The table " + input.get("query:table") + " does not exist.");
    }
    return schema.columns.toArray(new ResultRow[0]);
  }

  /**
   * "language.service" gives the items of the script (_connection, _query); other names none.
   */
  public Object getService(String name) {
    // A new container is made on every call; any other name gives null.
    return ConfigKeys.LANGUAGE_SERVICE.equals(name) ? new ServiceContainer(script) : null;
  }

  public void log(String message, int level) {
    script.getConnection().log(message, level);
  }

  /**
   * A message of the operation for the user; it goes to the connection's log.
   */
  public void addMessage(String title, String text) {
    // Messages always go to the log at level 1, with the title before the text.
    script.getConnection().log(title + ": " + text, 1);
  }
}

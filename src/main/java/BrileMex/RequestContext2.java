package BrileMex;

/**
 * The context an operation runs in: its inputs, the row it is building and where committed rows
 * go, and the items of the script that called it.
 */
public class RequestContext2 {
  private final ProcessingContext script;
  private final ResultRow params;
  private final ResultCallback callback;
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
    currentRow = new ResultRow();
    callback.addRow(row);
  }

  public void nextRow() throws ActionException {
    commit();
  }

  public ResultRow createRow() {
    return new ResultRow();
  }

  /**
   * "language.service" gives the items of the script (_connection, _query); other names none.
   */
  public Object getService(String name) {
    return ConfigKeys.LANGUAGE_SERVICE.equals(name) ? new ServiceContainer(script) : null;
  }

  /**
   * A message of the operation for the user; it goes to the connection's log.
   */
  public void addMessage(String title, String text) {
    script.getConnection().log(title + ": " + text, 1);
  }
}

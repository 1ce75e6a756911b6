/*
 * A script's actions share one context, which holds named items in a map and the list of pushed
 * rows. The constructor creates _input, _connection and _query, so a plain attribute name always
 * has an item to land in. runChildren advances the step count and position before each action, and
 * push uses both in its log line. markLast works on the row pushed most recently, so it must
 * follow a push.
 */
package BrileMex;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state of a running script: its items (_input, _connection, _query and those the script
 * sets), the current row of an rsb:call or rsb:enum, the rows it pushed and where it stands.
 */
public class ProcessingContext {
  /**
   * The item an attribute with no item name belongs to.
   */
  public static final String INPUT_ITEM = "_input";

  /**
   * Item names match whatever their case, so "_INPUT.x" and "_input.x" name the same item.
   */
  private final Map<String, ResultRow> items = new TreeMap<String, ResultRow>(String.CASE_INSENSITIVE_ORDER);
  private final List<ResultRow> output = new ArrayList<ResultRow>();
  /**
   * Kept so that push can log through it and getConnection can hand it to actions.
   */
  private final InternalConnection connection;
  private ResultRow currentRow;
  /**
   * The position and step count are used only in push's log line, and runChildren sets both before
   * each child action runs.
   */
  private String position = "";
  private int steps = 0;
  /**
   * The row that each rsb:last (by the id of its element) marked.
   */
  private final Map<Integer, ResultRow> lastRows = new HashMap<Integer, ResultRow>();
  /**
   * Where a response to the script's caller is written (SoapResponseWriter); null when none.
   */
  public OutputStream outputStream;

  /**
   * The _connection item holds the connection's properties and its id (CONNECTION_KEY).
   */
  public ProcessingContext(InternalConnection connection, ResultRow input, ResultRow query) {
    this.connection = connection;
    ResultRow connectionRow = new ResultRow();
    // The connection's properties are copied into a separate row, so a script that changes
    // _connection leaves the connection itself untouched.
    for (Map.Entry<String, String> p : connection.getProperties().entrySet()) {
      connectionRow.set(p.getKey(), p.getValue());
    }
    // Set after the properties, so this id replaces any property that has the same key.
    connectionRow.set(InternalConnection.CONNECTION_KEY, "" + connection.getId());
    items.put(INPUT_ITEM, input);
    items.put("_connection", connectionRow);
    items.put("_query", query);
  }

  public InternalConnection getConnection() {
    return connection;
  }

  /**
   * The item of the name, made empty when the script has none yet.
   */
  public ResultRow getItem(String name) {
    ResultRow item = items.get(name);
    // The item is created on first use, so this never returns null, and later reads see the same
    // row the script wrote to.
    if (item == null) {
      item = new ResultRow();
      items.put(name, item);
    }
    return item;
  }

  public void setItem(String name, ResultRow item) {
    items.put(name, item);
  }

  /**
   * The value of "item.attr", or of "attr" in _input; null when it does not exist.
   */
  public String getValue(String reference) {
    int dot = reference.indexOf('.');
    // The item name is the text before the first dot and the attribute is the rest. For example,
    // "_query.Table" reads Table from _query.
    if (dot > 0 && items.containsKey(reference.substring(0, dot))) {
      return items.get(reference.substring(0, dot)).get(reference.substring(dot + 1));
    }
    // A dotted reference whose item does not exist gives null. A reference with no dot, or one
    // that starts with a dot, is looked up whole in _input.
    return dot > 0 ? null : items.get(INPUT_ITEM).get(reference);
  }

  /**
   * Sets "item.attr" (making the item) or "attr" of _input.
   */
  public void setValue(String reference, String value) {
    int dot = reference.indexOf('.');
    if (dot > 0) {
      // Unlike getValue, this creates a missing item, so writing "tmp.x" makes the item tmp.
      getItem(reference.substring(0, dot)).set(reference.substring(dot + 1), value);
    }
    else {
      items.get(INPUT_ITEM).set(reference, value);
    }
  }

  public ResultRow getCurrentRow() {
    return currentRow;
  }

  public void setCurrentRow(ResultRow row) {
    currentRow = row;
  }

  /**
   * Adds a copy of the row to the rows the script gives.
   */
  public void push(ResultRow row) {
    // The logged count is the size after the add, so the first pushed row is logged as row 1.
    output.add(new ResultRow(row));
    connection.log("Pushed row " + output.size() + " at step " + steps + ", " + position, 5);
  }

  /**
   * Pushes the current row of the enclosing rsb:call or rsb:enum.
   */
  public void pushRow() {
    // currentRow is null outside an rsb:call or rsb:enum.
    push(currentRow);
  }

  /**
   * Marks the row pushed last as the last row of the rsb:last of the id: the row it marked before
   * is taken out, so that it gives only the last row of its rsb:call or rsb:enum.
   */
  public void markLast(int id) {
    // This needs at least one pushed row, because output.get(-1) throws on an empty list. The row
    // that this id marked before is replaced in lastRows and returned.
    ResultRow previous = lastRows.put(id, output.get(output.size() - 1));
    if (previous != null) {
      // Removing the earlier marked row means an rsb:last that runs on every iteration leaves only
      // its final row in the output.
      output.remove(previous);
    }
  }

  public List<ResultRow> getOutput() {
    // The live list is returned, not a copy, so callers see the rows that later pushes add.
    return output;
  }

  public void step() {
    steps++;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  /**
   * Runs the actions of the element's children in order; elements without one are skipped.
   */
  public void runChildren(ConfigElement element) throws ActionException {
    for (ConfigElement child : element.getChildren()) {
      // Children with no action, such as plain text or unknown elements, add nothing to the step
      // count.
      if (child.action != null) {
        step();
        setPosition(child.position);
        // The actions run in document order, and an ActionException stops the remaining siblings.
        child.action.execute(this);
      }
    }
  }
}

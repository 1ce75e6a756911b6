/*
 * The operation comes from ScriptRegistry by op, its input row is built from the input item, and
 * an anonymous ResultCallback receives its rows; the finally block restores the earlier current
 * row even when the operation or a child throws.
 */
package BrileMex;

/**
 * rsb:call op="..." [output="item"]: runs the operation with the attributes of _input as its
 * inputs; for each row it gives, the children run with that row as the current row (and as the
 * output item when one is named).
 */
public class CallTag implements Action {
  private final ConfigElement element;
  private final String op;
  private final String output;

  public CallTag(ConfigElement element) throws ConfigException {
    this.element = element;
    this.op = element.getAttribute("op");
    this.output = element.getAttribute("output");
    // Without op the constructor fails, so execute always has an operation name.
    if (op == null) {
      throw new ConfigException("rsb:call", "The attribute 'op' must be specified.", element);
    }
  }

  public void execute(final ProcessingContext context) throws ActionException {
    SchemaCreator operation = ScriptRegistry.createOperation(op);
    final ResultRow previous = context.getCurrentRow();
    ResultCallback body = new ResultCallback() {
      public void addRow(ResultRow row) throws ActionException {
        context.setCurrentRow(row);
        if (output != null) {
          // The output item is not cleared after the call, so it keeps the last row given.
          context.setItem(output, row);
        }
        context.runChildren(element);
      }
    };
    RequestContext2 call = new RequestContext2(context, new ResultRow(context.getItem(ProcessingContext.INPUT_ITEM)), body);
    context.getConnection().log("rsb:call " + op, 3);
    try {
      call.run(operation);
    }
    finally {
      context.setCurrentRow(previous);
    }
  }
}

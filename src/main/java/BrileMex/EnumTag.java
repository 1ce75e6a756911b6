/*
 * Runs the tag's children once for each attribute of an item or each value of a separated list.
 * Before every pass it stores the attribute name, value and 1-based index in the context and
 * points the current row at _input. The row that was current before the tag is put back
 * afterwards, even when a child throws.
 */
package BrileMex;

import java.util.regex.Pattern;

/**
 * rsb:enum item="...": runs its children once for each attribute of the item, or
 * rsb:enum list="a,b" [separator=","] once for each value of the list, with _attr, _value and
 * _index (from 1) set in _input.
 */
public class EnumTag implements Action {
  private final ConfigElement element;
  private final String item;
  private final TemplateExpression list;
  private final String separator;

  public EnumTag(ConfigElement element) throws ConfigException {
    this.element = element;
    this.item = element.getAttribute("item");
    String l = element.getAttribute("list");
    this.list = l == null ? null : new TemplateExpression(l, element);
    String s = element.getAttribute("separator");
    this.separator = s == null ? "," : s;
    // Exactly one of item and list must be set: giving both fails here, and so does giving
    // neither.
    if ((item == null) == (list == null)) {
      throw new ConfigException("rsb:enum", "Specify either 'item' or 'list'.", element);
    }
  }

  public void execute(ProcessingContext context) throws ActionException {
    String[][] pairs;
    if (item != null) {
      pairs = context.getItem(item).getValues();
    }
    else {
      // Pattern.quote makes the separator match as literal text, not as a regex. The limit -1
      // keeps trailing empty values, so "a,b," gives three passes, the last with an empty _value.
      String[] values = list.evaluate(context).split(Pattern.quote(separator), -1);
      pairs = new String[values.length][];
      for (int i = 0; i < values.length; i++) {
        // List values have no attribute name, so _attr is empty for them.
        pairs[i] = new String[] {"", values[i]};
      }
    }
    ResultRow previous = context.getCurrentRow();
    try {
      for (int i = 0; i < pairs.length; i++) {
        context.setValue("_attr", pairs[i][0]);
        context.setValue("_value", pairs[i][1]);
        // Counts from 1: the first pair gives "1".
        context.setValue("_index", "" + (i + 1));
        // Set on every pass, so each pass's children read the _input row holding these values,
        // whatever row an earlier pass left current.
        context.setCurrentRow(context.getItem(ProcessingContext.INPUT_ITEM));
        context.runChildren(element);
      }
    }
    finally {
      // Restores the caller's row, also when a child throws.
      context.setCurrentRow(previous);
    }
  }
}

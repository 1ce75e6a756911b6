/*
 * The item name is read once, when the action is built from its element. When it runs, it pushes
 * that item, created empty if the script has not set it, or else the current row, and fails when
 * there is neither.
 */
package BrileMex;

/**
 * rsb:push item="...": gives the item as a row of the script; without item, the current row of
 * the enclosing rsb:call or rsb:enum.
 */
public class PushTag implements Action {
  private final ConfigElement element;
  private final String item;

  public PushTag(ConfigElement element) {
    this.element = element;
    this.item = element.getAttribute("item");
  }

  public void execute(ProcessingContext context) throws ActionException {
    ResultRow row = item != null ? context.getItem(item) : context.getCurrentRow();
    if (row == null) {
      // This is reached only without an item attribute, because getItem never returns null.
      throw new ConfigException("rsb:push", "There is no current row to push; name an item.", element);
    }
    context.push(row);
  }
}

/*
 * A container action: execute hands the whole element to context.runChildren, so child order and
 * handling are decided there.
 */
package BrileMex;

/**
 * rsb:script: runs its children. The script of a method (method="GET") runs when the table is
 * read with that method.
 */
public class ScriptTag implements Action {
  private final ConfigElement element;

  public ScriptTag(ConfigElement element) {
    this.element = element;
  }

  public void execute(ProcessingContext context) throws ActionException {
    context.runChildren(element);
  }
}

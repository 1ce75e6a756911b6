/*
 * Config action accepted only directly inside a call or enum element and only with no attributes.
 * When executed, it pushes a row, marks the element's id as last in the processing context, then
 * runs each child's action in order, skipping children that have none.
 */
package BrileMex;

import java.util.Enumeration;

public class LastTag implements Action {
  private ConfigElement element;

  public LastTag(ConfigElement el)
      throws ConfigException
  {
    element = el;

    // Must be within an rsb:call or rsb:enum
    ElementValidator.checkParent(element.getParent());
    // ElementValidator checks the parent before its action type is inspected.
    if ((element.getParent().action instanceof CallTag) ||
        (element.getParent().action instanceof EnumTag))
      {
      // Ok
      }
    else
      {
      throw new ConfigException("rsb:last", "rsb:last can only be within rsb:call or rsb:enum.", element);
      }

    // Should not have any attributes
    if (el.attributes != null && el.attributes.size() != 0)
      {
        throw new ConfigException("rsb:last", "rsb:last should not have any attributes.", element);
      }
  }

  public void execute(ProcessingContext env)
      throws ActionException
  {
    env.pushRow();

    env.markLast(element.id);

    // Process sub-actions
    Enumeration en = element.getChildren().elements();
    while (en.hasMoreElements())
      {
        ConfigElement el = (ConfigElement)en.nextElement();
        Action sub = el.action;
        if (sub != null)
          {
            sub.execute(env);
          }
      }
  }
}

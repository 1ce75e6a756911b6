/*
 * The attribute name is read and checked once, when the element is built. The value template is
 * evaluated again at every execute, and the result is stored through context.setValue.
 */
package BrileMex;

/**
 * rsb:set attr="[item.]name" value="...": sets the attribute to the value ("" without one).
 */
public class SetTag implements Action {
  private final String attr;
  private final TemplateExpression value;

  public SetTag(ConfigElement element) throws ConfigException {
    attr = element.getAttribute("attr");
    // A missing attr fails when the script is loaded, not when it runs.
    if (attr == null) {
      throw new ConfigException("rsb:set", "The attribute 'attr' must be specified.", element);
    }
    String text = element.getAttribute("value");
    value = new TemplateExpression(text == null ? "" : text, element);
  }

  public void execute(ProcessingContext context) throws ActionException {
    context.setValue(attr, value.evaluate(context));
  }
}

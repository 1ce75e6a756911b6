package BrileMex;

/**
 * rsb:throw code="..." desc="...": stops the script with that error.
 */
public class ThrowTag implements Action {
  private final TemplateExpression code;
  private final TemplateExpression desc;

  public ThrowTag(ConfigElement element) throws ConfigException {
    String c = element.getAttribute("code");
    String d = element.getAttribute("desc");
    code = new TemplateExpression(c == null ? "" : c, element);
    desc = new TemplateExpression(d == null ? "" : d, element);
  }

  public void execute(ProcessingContext context) throws ActionException {
    throw new ActionException(code.evaluate(context), desc.evaluate(context));
  }
}

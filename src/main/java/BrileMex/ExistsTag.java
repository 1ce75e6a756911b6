/*
 * Runs the children depending on whether an attribute has a non-empty value; the tag name decides
 * whether the test is inverted.
 */
package BrileMex;

/**
 * rsb:exists attr="...": runs its children when the attribute has a value that is not empty;
 * rsb:notexists when it has none.
 */
public class ExistsTag implements Action {
  private final ConfigElement element;
  private final String attr;
  private final boolean negate;

  public ExistsTag(ConfigElement element) throws ConfigException {
    this.element = element;
    this.attr = element.getAttribute("attr");
    // The tag name is compared without regard to case, so "RSB:NotExists" also inverts the test.
    this.negate = element.name.equalsIgnoreCase("rsb:notexists");
    if (attr == null) {
      throw new ConfigException(element.name, "The attribute 'attr' must be specified.", element);
    }
  }

  public void execute(ProcessingContext context) throws ActionException {
    String value = context.getValue(attr);
    // Runs when presence differs from negate. For example, an empty value under rsb:notexists
    // gives false != true, so the children run.
    if ((value != null && value.length() > 0) != negate) {
      context.runChildren(element);
    }
  }
}

package BrileMex;

/**
 * Base of the small XML value objects (XmlNamespace, NameValue): they can be cloned.
 */
public class ElementBase implements Cloneable
{
}

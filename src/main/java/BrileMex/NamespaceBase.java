package BrileMex;

/**
 * A namespace declaration: the role of XmlNamespace, under the name DefaultXmlNamespace extends.
 */
public class NamespaceBase extends XmlNamespace
{
}

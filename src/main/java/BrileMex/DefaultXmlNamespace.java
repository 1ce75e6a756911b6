/*
 * Declares a public subclass of NamespaceBase that adds no members of its own.
 */
package BrileMex;

public class DefaultXmlNamespace extends NamespaceBase
{
}

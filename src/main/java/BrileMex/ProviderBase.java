/*
 * Declares an empty public subclass of AbstractProvider that adds no members.
 */
package BrileMex;

public class ProviderBase extends AbstractProvider
{
}

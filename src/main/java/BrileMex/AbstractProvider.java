package BrileMex;

/**
 * Base of the providers; it declares nothing.
 */
public class AbstractProvider
{
}

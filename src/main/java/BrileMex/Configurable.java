package BrileMex;

/**
 * Marks a component whose settings are read and written through Option requests.
 */
public interface Configurable
{
}

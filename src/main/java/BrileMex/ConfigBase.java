package BrileMex;

/**
 * Base of the config field beans; Cloneable, so ConnectionConfig.clone copies a field.
 */
public class ConfigBase implements Cloneable
{
}

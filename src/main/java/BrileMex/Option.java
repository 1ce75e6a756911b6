/*
 * Tells a get from a set by whether value is null, so new Option(name, null) is also a get.
 * getBoolean is true only for "true" in any case. getIntValue trims and then parses, and throws
 * NumberFormatException for non-integer text and fails on a get.
 */
package BrileMex;

/**
 * A named get or set request for a configuration setting. A get carries no value.
 */
public class Option
{
    String name;
    String value;
    /**
     * A get request for the named setting.
     */
    public Option(String name)
    {
        this.name = name;
    }
    /**
     * A set request: the named setting takes value.
     */
    public Option(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    /**
     * Names match case-insensitively.
     */
    public boolean isNamed(String optionName)
    {
        return name.equalsIgnoreCase(optionName);
    }
    public boolean isGet()
    {
        return value == null;
    }
    public boolean getBoolean()
    {
        return Boolean.parseBoolean(value);
    }
    public String getValue()
    {
        return value;
    }
    public int getIntValue()
    {
        return Integer.parseInt(value.trim());
    }
    public String getName()
    {
        return name;
    }
}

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
     * Names match case-insensitively.
     */
    public boolean isName(String optionName)
    {
        return name.equalsIgnoreCase(optionName);
    }
    public boolean isGetter()
    {
        return value == null;
    }
    public boolean getBoolean()
    {
        return Boolean.parseBoolean(value);
    }
    public String getText()
    {
        return value;
    }
}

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
    // The same requests as spelled by KeyCommands.
    public boolean isNamed(String optionName)
    {
        return isName(optionName);
    }
    public boolean isGet()
    {
        return isGetter();
    }
    public String getValue()
    {
        return getText();
    }
    public int getIntValue()
    {
        return Integer.parseInt(value.trim());
    }
    public boolean getBooleanValue()
    {
        return getBoolean();
    }
    // The same requests as spelled by CryptoConfigBase.
    public String getName()
    {
        return name;
    }
    public boolean is(String optionName)
    {
        return isName(optionName);
    }
    public boolean isQuery()
    {
        return isGetter();
    }
    public int getInt()
    {
        return getIntValue();
    }
    // The same request as spelled by CertificateStore.
    public String getString()
    {
        return getText();
    }
}

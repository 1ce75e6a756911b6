/*
 * Holds a name and a text value, both empty by default, with helpers that append to the value and
 * compare names ignoring case.
 */
package BrileMex;

public class NameValue extends ElementBase
{
    private String name = "";
    private String value = "";
    public NameValue()
    {
        this("", "");
    }
    public NameValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
    public String getValue()
    {
        return value;
    }
    /**
     * A space is added only when the value is already non-empty: "a" then "b" gives "a b", while
     * "" then "b" gives "b".
     */
    public void appendValue(String text)
    {
        if (value.length() > 0)
        {
            value = value + " ";
        }
        value = value + text;
    }
    /**
     * As appendValue, but the space is added only when addSpace is true.
     */
    public void appendValueSpaced(String text, boolean addSpace)
    {
        if (value.length() > 0 && addSpace)
        {
            value = value + " ";
        }
        value = value + text;
    }
    /**
     * Calls equalsIgnoreCase on the argument, so a null argument throws NullPointerException.
     */
    public boolean equalsName(String other)
    {
        return other.equalsIgnoreCase(name);
    }
}

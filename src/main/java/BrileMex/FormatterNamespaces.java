/*
 * Holds shared string constants used when building descriptions: namespace declaration fragments
 * that each pair a prefix with a namespace name, plus literal true, false and empty strings. The
 * fragments are plain text meant to be concatenated into info markup, as the functions' getInfoXml
 * methods do with their own inline declarations.
 */
package BrileMex;

public class FormatterNamespaces {
    public static final String pathNamespace = "<ns prefix='Path'           name='http://www.rssbus.com/formatters/path' />";
    public static final String dateNamespace = "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />";
    public static final String htmlNamespace = "<ns prefix=HTML             name=http://www.rssbus.com/formatters/html />";
    public static final String miscNamespace = "<ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc />";
    public static final String mathNamespace = "<ns prefix=Math             name=http://www.rssbus.com/formatters/math />";
    public static final String stringNamespace = "<ns prefix=String         name=http://www.rssbus.com/formatters/string />";
    /**
     * Same text as stringNamespace, so either constant yields an identical declaration.
     */
    public static final String stringNamespaceAlias = "<ns prefix=String         name=http://www.rssbus.com/formatters/string />";
    public static final String graphicNamespace = "<ns prefix='Graphic'    name='http://www.rssbus.com/formatters/graphics' />";
    public static final String jsonNamespace = "<ns prefix='JSON'             name='http://www.rssbus.com/formatters/json' />";
    public static final String chartNamespace = "<ns prefix='Chart'          name='http://www.rssbus.com/ns?GChartFormatter/v1'/>";
    public static final String feedNamespace = "<ns prefix='Feed' name='http://www.rssbus.com/ns?FeedFormatter/v1'/>";

    /**
     * Lowercase literals for code that passes boolean values around as strings.
     */
    public static final String trueString = "true";
    public static final String falseString = "false";
    public static final String emptyString = "";
}

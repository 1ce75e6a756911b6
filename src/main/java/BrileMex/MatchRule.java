/*
 * Configuration action that evaluates a value expression and a pattern expression, compares them
 * by exact equality, glob or regular expression, and on a match runs the actions of its element's
 * children in order. Without a match it passes the context to the next rule linked by setNext. The
 * constructor reads the pattern, type and value attributes, rejects any other attribute, requires
 * pattern and value, and maps type to a mode.
 */
package BrileMex;

import java.util.Enumeration;
import java.util.regex.Pattern;

public class MatchRule implements Node, Action
{
    private static final int MODE_EXACT = 0;
    private static final int MODE_GLOB = 1;
    private static final int MODE_REGEX = 2;
    private Action next;
    private int matchMode = MODE_EXACT;
    private ConfigElement element;
    private TemplateExpression patternExpr;
    private Pattern compiledPattern;
    private String matchType = "exact";
    private TemplateExpression valueExpr;
    /**
     * Attribute names are matched ignoring case, but the type value is case-sensitive, so "Glob"
     * is rejected; with no type the mode stays exact.
     */
    public MatchRule(ConfigElement element) throws ConfigException
    {
        this.element = element;
        next = null;
        Enumeration attributes = element.attributes.elements();
        while (attributes.hasMoreElements())
        {
            ConfigAttribute attr = (ConfigAttribute) attributes.nextElement();
            String name = attr.getName();
            String attrValue = attr.getValue();
            if (name.equalsIgnoreCase("pattern"))
            {
                patternExpr = new TemplateExpression(attrValue, element);
            }
            else if (name.equalsIgnoreCase("type"))
            {
                matchType = attrValue;
            }
            else if (name.equalsIgnoreCase("value"))
            {
                valueExpr = new TemplateExpression(attrValue, element);
            }
            else
            {
                throw new ConfigException("rsb:match", "Unknown attribute " + name + ".", element);
            }
        }
        if (valueExpr == null || patternExpr == null)
        {
            throw new ConfigException("rsb:match", "The attribute 'value' & 'pattern' must be specified for a rsb:match.", element);
        }
        if (matchType.equals("exact"))
        {
            matchMode = MODE_EXACT;
        }
        else if (matchType.equals("glob"))
        {
            matchMode = MODE_GLOB;
        }
        else if (matchType.equals("regex"))
        {
            matchMode = MODE_REGEX;
        }
        else
        {
            throw new ConfigException("rsb:match", "The attribute 'type' can only be 'exact', 'glob' or 'regex'.", element);
        }
    }
    public void execute(ProcessingContext ctx) throws ActionException
    {
        ctx.step();
        ctx.setPosition(element.position);
        boolean matched = false;
        String value = valueExpr.evaluate(ctx);
        String pattern = patternExpr.evaluate(ctx);
        switch (matchMode)
        {
            // Case-sensitive equality of the two evaluated strings.
            case MODE_EXACT:
                if (pattern.equals(value))
                {
                    matched = true;
                }
                break;
            case MODE_GLOB:
                if (GlobMatcher.matches(value, pattern))
                {
                    matched = true;
                }
                break;
            case MODE_REGEX:
                // Recompile when the pattern expression can change between runs
                if (compiledPattern == null || patternExpr.isDynamic())
                {
                    // A pattern that cannot change is compiled on the first run and reused
                    // afterwards.
                    compiledPattern = Pattern.compile(pattern);
                }
                // find matches anywhere in the value, so pattern "b" matches "abc"; ^ and $ are
                // needed for a whole-value match.
                if (compiledPattern.matcher(value).find())
                {
                    matched = true;
                }
                break;
        }
        // After a match the next rule is not run, and children with no action are skipped.
        if (matched)
        {
            Enumeration children = element.getChildren().elements();
            while (children.hasMoreElements())
            {
                ConfigElement child = (ConfigElement) children.nextElement();
                Action action = child.action;
                if (action != null)
                {
                    action.execute(ctx);
                }
            }
        }
        else if (next != null)
        {
            next.execute(ctx);
        }
    }
    /**
     * Links only when the given element's action is a Rule; any other element is ignored and next
     * stays as it was.
     */
    public void setNext(ConfigElement next)
    {
        if (next.action instanceof Rule)
        {
            element.attachNext(next);
            this.next = (Rule) next.action;
        }
    }
}

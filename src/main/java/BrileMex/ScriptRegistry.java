/*
 * Static name tables are filled once, in the static block, and never changed afterwards. They map
 * script names to action classes, formatter instances, operation classes and stored-procedure
 * classes. Every map uses String.CASE_INSENSITIVE_ORDER, so all lookups ignore case. Actions,
 * operations and procedures are created anew on each call through reflection. Formatters are
 * single shared instances, so they must not keep per-call state. The two date formatters share
 * parse.
 */
package BrileMex;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tags, formatters and operations that scripts name.
 */
public class ScriptRegistry {
  /**
   * A key mapped to null marks a known tag that has no action (rsb:info). This differs from an
   * absent key, which createAction rejects as unknown.
   */
  private static final Map<String, Class<? extends Action>> tags = new TreeMap<String, Class<? extends Action>>(String.CASE_INSENSITIVE_ORDER);
  private static final Map<String, ValueFormatter> formatters = new TreeMap<String, ValueFormatter>(String.CASE_INSENSITIVE_ORDER);
  private static final Map<String, Class<? extends SchemaCreator>> operations = new TreeMap<String, Class<? extends SchemaCreator>>(String.CASE_INSENSITIVE_ORDER);
  private static final Map<String, Class<? extends CommandHandler>> procedures = new TreeMap<String, Class<? extends CommandHandler>>(String.CASE_INSENSITIVE_ORDER);

  static {
    tags.put("rsb:script", ScriptTag.class);
    tags.put("rsb:info", null);
    tags.put("rsb:set", SetTag.class);
    tags.put("rsb:exists", ExistsTag.class);
    // Both names share ExistsTag, which receives the element and therefore its name.
    tags.put("rsb:notexists", ExistsTag.class);
    tags.put("rsb:throw", ThrowTag.class);
    tags.put("rsb:call", CallTag.class);
    tags.put("rsb:push", PushTag.class);
    tags.put("rsb:enum", EnumTag.class);
    tags.put("rsb:last", LastTag.class);
    tags.put("rsb:match", MatchRule.class);
    operations.put("facebookadoFacebookOps", FacebookOperation.class);
    formatters.put("def", new DefaultFormatter());
    formatters.put("todate", new ToDateFormatter());
    formatters.put("dateadd", new DateAddFormatter());
    formatters.put("toupper", new UpperCaseFormatter());
    formatters.put("islower", new LowerCaseFormatter());
    for (ValueFormatter f : new ValueFormatter[] {new TrimFunction(), new AnchorFormatter(), new GreaterThanFormatter(), new XPathFlattenFunction()}) {
      // These formatters are registered under the name StringUtil.getFunctionName returns for each
      // instance, not under a literal key.
      formatters.put(StringUtil.getFunctionName(f), f);
    }
    // Insights: the operation of the Insights table and the generated schemas, and the procedures
    // that generate them.
    operations.put("facebookadoRetrieveInsights", RetrieveInsightsProcedure.class);
    procedures.put("CreateInsightSchema", FacebookInsightSchemaCreator.class);
    procedures.put("CreateAppInsightSchema", AppInsightSchema.class);
  }

  /**
   * The action of an rsb: element; other elements (attr and input of rsb:info) have none.
   */
  static Action createAction(ConfigElement element) throws ConfigException {
    // Elements without the rsb: prefix, tested after lower-casing, are not actions at all and give
    // null.
    if (!element.name.toLowerCase().startsWith("rsb:")) {
      return null;
    }
    // containsKey separates an unknown tag, which is an error, from a known tag mapped to null,
    // which gives null below.
    if (!tags.containsKey(element.name)) {
      throw new ConfigException(element.name, "Unknown tag.", element);
    }
    Class<? extends Action> tag = tags.get(element.name);
    if (tag == null) {
      return null;
    }
    try {
      // Every tag class needs a public constructor that takes a ConfigElement.
      return tag.getConstructor(ConfigElement.class).newInstance(element);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      // A ConfigException thrown by the tag's constructor is rethrown unchanged, so its message
      // and element survive. Any other cause is wrapped using its toString.
      if (e.getCause() instanceof ConfigException) {
        throw (ConfigException) e.getCause();
      }
      throw new ConfigException(element.name, String.valueOf(e.getCause()), element);
    }
    catch (ReflectiveOperationException e) {
      // This covers a missing or inaccessible constructor, or an abstract class.
      throw new ConfigException(element.name, e.toString(), element);
    }
  }

  public static ValueFormatter getFormatter(String name) {
    // Returns null for an unknown name; this method does not throw.
    return formatters.get(name);
  }

  /**
   * A new instance of the operation that rsb:call names.
   */
  public static SchemaCreator createOperation(String name) throws ActionException {
    Class<? extends SchemaCreator> op = operations.get(name);
    // An unknown operation throws, whereas createProcedure returns null for an unknown name.
    if (op == null) {
      throw new ActionException("rsb:call", "The operation " + name + " does not exist.");
    }
    try {
      return op.getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new ActionException("rsb:call", "The operation " + name + " cannot be created: " + e);
    }
  }

  /**
   * The stored procedures, by name.
   */
  public static java.util.Set<String> getProcedureNames() {
    // Returns a live, case-insensitively sorted view of the map's keys.
    return procedures.keySet();
  }

  /**
   * A new instance of the stored procedure (name in any case), or null when there is none.
   */
  public static CommandHandler createProcedure(String name) throws ActionException {
    Class<? extends CommandHandler> procedure = procedures.get(name);
    try {
      // A null lookup result gives null without trying to construct anything.
      return procedure == null ? null : procedure.getConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new ActionException(name, "The stored procedure " + name + " cannot be created: " + e);
    }
  }

  /**
   * def([default]): the value, or the default ("" when none is given) when it is missing or empty.
   */
  static class DefaultFormatter extends ValueFormatter {
    public String formatValue(String value, String[] params) {
      // A null or empty value takes params[0], or "" when there are no parameters; extra
      // parameters are ignored. For example, def("", ["x"]) gives x and def("a", ["x"]) gives a.
      return value == null || value.length() == 0 ? (params.length > 0 ? params[0] : "") : value;
    }
  }

  /**
   * todate: the date (yyyy-MM-dd) of a date or date-time; an empty value gives today.
   */
  static class ToDateFormatter extends ValueFormatter {
    public String formatValue(String value, String[] params) throws ActionException {
      // A value of only whitespace counts as empty. Any other value goes through parse and keeps
      // only its date part.
      return value.trim().length() == 0 ? LocalDate.now().toString() : parse(value, "todate").toLocalDate().toString();
    }
  }

  /**
   * dateadd(unit, count): the date or date-time moved by count units (Day, Hour, Month, ...),
   * written in the form it came in.
   */
  static class DateAddFormatter extends ValueFormatter {
    public String formatValue(String value, String[] params) throws ActionException {
      // Exactly two parameters are required; one or three are rejected.
      if (params.length != 2) {
        throw new ActionException("dateadd", "dateadd needs a unit and a count.");
      }
      LocalDateTime moved;
      try {
        // The unit is trimmed, upper-cased and given an S, so day becomes DAYS and Hour becomes
        // HOURS. A bad count (NumberFormatException) or an unknown unit (from valueOf) is an
        // IllegalArgumentException and is reported below. An ActionException from parse passes
        // straight through.
        moved = parse(value, "dateadd").plus(Long.parseLong(params[1].trim()), ChronoUnit.valueOf(params[0].trim().toUpperCase() + "S"));
      }
      catch (IllegalArgumentException e) {
        throw new ActionException("dateadd", "Invalid unit or count: " + params[0] + ", " + params[1] + ".");
      }
      // A 10-character input returns only a date. Any other input returns LocalDateTime.toString,
      // which leaves out seconds when they are zero.
      return value.trim().length() == 10 ? moved.toLocalDate().toString() : moved.toString();
    }
  }

  /**
   * Reads a 10-character value as yyyy-MM-dd at midnight, and any other value as an ISO local
   * date-time.
   */
  static LocalDateTime parse(String value, String formatter) throws ActionException {
    String v = value.trim();
    try {
      // A space separator becomes T and the text is cut to 19 characters, dropping fractions and
      // anything after the seconds. For example, a value shaped yyyy-MM-dd HH:mm:ss.SSS is read as
      // yyyy-MM-ddTHH:mm:ss. Shorter values are used whole.
      return v.length() == 10 ? LocalDate.parse(v).atStartOfDay() : LocalDateTime.parse(v.replace(' ', 'T').substring(0, Math.min(v.length(), 19)));
    }
    catch (DateTimeParseException e) {
      throw new ActionException(formatter, "The value [" + value + "] is not a date.");
    }
  }
}

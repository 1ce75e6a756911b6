/*
 * execute logs the parameters, and for a statement with a table it loads the schema and attaches
 * it to the table before SELECT or UPDATE use it. select checks every name, then has fetch run the
 * table script page by page with inputs taken from WHERE. Then matches filters the rows, sort
 * orders them, and value/function turn each select item into text. fetch sets the shared fields
 * schema and reportFiltered, and matches reads reportFiltered, so rows are always filtered after
 * fetching. exec is a separate path that runs a stored procedure and builds its columns from the
 * keys of the rows it gets back.
 */
package BrileMex;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs a parsed statement on a connection. SELECT runs the GET script of the table with the
 * inputs that WHERE gives (column or input = value, or IN a list, in the top AND chain) and the
 * _query item (Table, Limit and the values of FacebookInsightsParams), again for each next page
 * the rows set in rows@next; then applies WHERE, ORDER BY, LIMIT and the select list to the
 * rows. EXEC runs a stored procedure. UPDATE is refused: the tables are read-only.
 */
public class QueryEngine {
  private final ConnectionBase connection;
  private final SqlStatement statement;
  private final List<ParamValue> params;
  /**
   * The dialect is used only to format parameter values in the log and to format LIKE filters in
   * the log.
   */
  private final BaseDialect dialect = new FacebookSqlDialect();
  /**
   * schema stays null for a SELECT with no table, such as one made only of literals or functions.
   */
  private TableSchema schema;
  /** Whether the Graph was handed WHERE as the report filter (FBReportFilter). */
  private boolean reportFiltered;

  public QueryEngine(ConnectionBase connection, SqlStatement statement, List<ParamValue> params) {
    this.connection = connection;
    this.statement = statement;
    this.params = params;
  }

  /**
   * The result of SELECT and EXEC; UPDATE throws.
   */
  public ArrayResultSet execute() throws SQLException {
    try {
      logParameters();
      // EXEC returns before any table is loaded, because it names a procedure, not a table.
      if (statement.kind == SqlStatement.EXEC) {
        return exec();
      }
      if (statement.table != null) {
        schema = TableSchema.load(connection.getInternalConnection(), statement.table.name);
        if (schema == null) {
          throw new DriverSQLException("The table " + statement.table.name + " does not exist.");
        }
        statement.table.setTableInfo(schema);
      }
      if (statement.kind == SqlStatement.UPDATE) {
        // update always throws, so an UPDATE never reaches select.
        update();
      }
      return select();
    }
    catch (ActionException e) {
      // Errors from scripts and actions reach the JDBC caller as SQLException, with the original
      // error kept as the cause.
      SQLException error = new DriverSQLException(e.getMessage());
      error.initCause(e);
      throw error;
    }
  }

  private void logParameters() throws ActionException {
    StringBuilder s = new StringBuilder();
    for (ParamValue p : params) {
      // Each value is formatted as the only argument of the dialect's parameter format.
      s.append(" @").append(p.name).append('=').append(String.format(dialect.getParamFormat(), p.value));
    }
    if (s.length() > 0) {
      connection.log("Parameters:" + s, 5);
    }
  }

  /**
   * This does a linear, case-insensitive search by ColumnName, so it gives the schema's own
   * spelling of the name. It needs schema to be loaded.
   */
  private ResultRow column(String name) {
    for (ResultRow c : schema.columns) {
      if (c.get("ColumnName").equalsIgnoreCase(name)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Inputs are names the script accepts. They can be used in WHERE and in the select list even
   * when they are not returned columns.
   */
  private boolean isInput(String name) {
    for (ResultRow i : schema.inputs) {
      if (i.get("Name").equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  private ArrayResultSet select() throws ActionException, SQLException {
    SqlClause clause = statement.getClause();
    List<SelectItem> items = new ArrayList<SelectItem>();
    for (SelectItem item : clause.selectItems) {
      // A bare * expands to every schema column in schema order. Inputs are not included.
      if (item.kind == ItemKind.Column && item.name.equals("*")) {
        if (schema == null) {
          throw new DriverSQLException("SELECT * needs a table.");
        }
        for (ResultRow c : schema.columns) {
          items.add(new SelectItem(c.get("ColumnName"), ItemKind.Column));
        }
      }
      else {
        check(item);
        items.add(item);
      }
    }
    for (OrderItem o : clause.orderItems) {
      // An ORDER BY name that matches a select-list alias is not checked against the table, so
      // ORDER BY an alias of an expression is allowed.
      if (alias(o.columnName, items) == null) {
        check(new SelectItem(o.columnName, ItemKind.Column));
      }
    }
    if (clause.filter != null) {
      check(clause.filter);
    }
    // With no table, one empty row stands in for the data, so SELECT 1 gives one row before WHERE
    // is applied.
    List<ResultRow> rows = schema == null ? Collections.singletonList(new ResultRow()) : fetch();
    List<ResultRow> kept = new ArrayList<ResultRow>();
    for (ResultRow row : rows) {
      // WHERE is applied to the fetched rows even though fetch already passed some of its
      // comparisons to the script as inputs.
      if (clause.filter == null || matches(clause.filter, row)) {
        kept.add(row);
      }
    }
    if (!clause.orderItems.isEmpty()) {
      sort(kept, items);
    }
    List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
    for (SelectItem item : items) {
      ResultRow c = item.kind == ItemKind.Column ? column(item.name) : null;
      // Expressions, literals and inputs that are not columns get VARCHAR.
      int type = c == null ? Types.VARCHAR : ColumnDescriptor.sqlTypeOf(c.get("DataType"));
      // The output name is chosen in this order: the alias, then the schema's spelling of the
      // column, then the name as written (an input), then a name built from the expression.
      String name = item.alias != null ? item.alias : c != null ? c.get("ColumnName") : item.kind == ItemKind.Column ? item.name : DataUtils.buildExpressionName(item);
      // A schema ColumnSize is used when present. Otherwise the default size for the SQL type is
      // used.
      columns.add(new ColumnDescriptor(name, c != null && c.get("ColumnSize") != null ? Integer.parseInt(c.get("ColumnSize")) : ColumnDescriptor.sizeOf(type), type));
    }
    List<String[]> data = new ArrayList<String[]>();
    for (ResultRow row : kept) {
      // LIMIT is applied after filtering and sorting. A negative limit means there is none, and
      // LIMIT 0 gives no rows. For example, LIMIT 2 over 5 rows that were kept gives the first 2.
      if (statement.limit >= 0 && data.size() >= statement.limit) {
        break;
      }
      String[] values = new String[items.size()];
      for (int i = 0; i < values.length; i++) {
        values[i] = value(items.get(i), row);
      }
      data.add(values);
    }
    return new FacebookResultHelper().createResultSet(columns, data, connection);
  }

  /**
   * The select item with the alias, or null.
   */
  private SelectItem alias(String name, List<SelectItem> items) {
    for (SelectItem item : items) {
      // name.equalsIgnoreCase(null) is false, so items with no alias never match.
      if (name.equalsIgnoreCase(item.alias)) {
        return item;
      }
    }
    return null;
  }

  /**
   * A column named in the statement must be a column or an input of the table.
   */
  private void check(SelectItem item) throws SQLException {
    if (item instanceof FormulaItem) {
      for (Object a : ((FormulaItem) item).arguments) {
        // Arguments are checked recursively. Operand arguments are skipped, and so is the * of a
        // function such as COUNT(*).
        if (a instanceof SelectItem && !"*".equals(((SelectItem) a).name)) {
          check((SelectItem) a);
        }
      }
    }
    else if (item.kind == ItemKind.Column && (schema == null || (column(item.name) == null && !isInput(item.name)))) {
      throw new DriverSQLException(schema == null ? "The column " + item.name + " needs a table." : "The column " + item.name + " does not exist in the table " + schema.name + ".");
    }
  }

  /**
   * Every column that WHERE names, on either side or in a function, is checked the same way.
   */
  private void check(TreeNode node) throws SQLException {
    if (node instanceof LogicalExpression) {
      check(((LogicalExpression) node).left);
      check(((LogicalExpression) node).right);
      return;
    }
    ComparisonExpression c = (ComparisonExpression) node;
    // On each side, a function takes the place of the operand. Only identifiers are checked, and
    // literals and parameters pass.
    for (Object side : new Object[] {c.leftFunction != null ? c.leftFunction : c.leftOperand, c.rightFunction != null ? c.rightFunction : c.rightOperand}) {
      if (side instanceof SelectItem) {
        check((SelectItem) side);
      }
      else if (((Operand) side).type == ValueType.Identifier) {
        check(new SelectItem(((Operand) side).value, ItemKind.Column));
      }
    }
  }

  /**
   * Runs the GET script for each page until no page is left or LIMIT is reached.
   */
  private List<ResultRow> fetch() throws ActionException, SQLException {
    ResultRow input = new ResultRow();
    if (statement.getClause().filter != null) {
      // Equality and IN comparisons on known names become script inputs.
      inputs(statement.getClause().filter, input);
    }
    ResultRow query = new ResultRow();
    query.set("Table", schema.name);
    // LIMIT reaches the script only when the rows it gives are the rows returned.
    boolean pushLimit = statement.limit >= 0 && statement.getClause().orderItems.isEmpty() && !filtersRows(statement.getClause().filter);
    query.set("Limit", pushLimit ? "" + statement.limit : "");
    QueryContext context = new QueryContext(statement, schema.columns, params);
    List<ResultRow> rows = new ArrayList<ResultRow>();
    List<String> pages = new ArrayList<String>();
    while (true) {
      try {
        ResultRow item = queryItem(query, context);
        // Each page gets a new context and a copy of the input, so changes that the script makes
        // to _input do not carry into the next page. Only rows@next, set below, does.
        rows.addAll(schema.execute(new ProcessingContext(connection.getInternalConnection(), new ResultRow(input), item)));
        // Reading FBReportFilter is itself what can compute it. If any page had a report filter,
        // matches later lets through rows that are missing the filtered columns.
        reportFiltered |= !StringUtil.isNullOrEmpty(item.getValueOrDefault("FBReportFilter", 1));
      }
      catch (WrappedException e) {
        // The lazy _query item can only throw unchecked exceptions, so its ActionException arrives
        // wrapped and is rethrown as itself here.
        throw (ActionException) e.getCause();
      }
      // The next-page token is read from the last row gathered so far.
      String next = rows.isEmpty() ? null : rows.get(rows.size() - 1).get("rows@next");
      // Fetching stops when there is no token, or when a token comes back again (so a repeating
      // token cannot loop forever), or when a pushed LIMIT is already met.
      if (StringUtil.isNullOrEmpty(next) || pages.contains(next) || (pushLimit && rows.size() >= statement.limit)) {
        return rows;
      }
      pages.add(next);
      // The token reaches the next run as the input rows@next.
      input.set("rows@next", next);
    }
  }

  /**
   * The _query item: the values of FacebookInsightsParams are computed when the script first reads
   * them, so that a value only some tables read (a report's order or filter) fails only those; the
   * error is carried out as a WrappedException.
   */
  private static ResultRow queryItem(ResultRow query, final QueryContext context) {
    // A new provider and item are built for each page, so each page computes its parameter values
    // again.
    final FacebookInsightsParams provider = new FacebookInsightsParams();
    return new ResultRow(query) {
      private final List<String> read = new ArrayList<String>();

      // Every read of the item, for any name, scans all the parameter names and compares them
      // ignoring case.
      public String get(String name) {
        for (String param : provider.getParamNames()) {
          // A name is marked as read before its value is computed, so it is computed at most once
          // for each item, and a computation that fails is not tried again on this item.
          if (param.equalsIgnoreCase(name) && !read.contains(param)) {
            read.add(param);
            try {
              set(param, provider.getParamValue(param, context));
            }
            catch (ActionException e) {
              throw new WrappedException(e);
            }
          }
        }
        return super.get(name);
      }
    };
  }

  /**
   * Takes name = value (and name IN (...), as a comma list) of the top AND chain as inputs.
   */
  private void inputs(TreeNode node, ResultRow input) throws SQLException {
    if (node instanceof LogicalExpression) {
      LogicalExpression l = (LogicalExpression) node;
      // Only AND joins are followed. An OR subtree adds no inputs, because neither side alone must
      // hold.
      if (l.operator == LogicalOperator.And) {
        inputs(l.left, input);
        inputs(l.right, input);
      }
      return;
    }
    ComparisonExpression c = (ComparisonExpression) node;
    // Comparisons that use a function, have no attribute, or name neither a column nor an input
    // are left for matches.
    if (c.attribute == null || c.leftFunction != null || c.rightFunction != null || (column(c.attribute.name) == null && !isInput(c.attribute.name))) {
      return;
    }
    Operand value = (Operand) c.value;
    // "= NULL" is not turned into an input. The value is resolved with no row, so an identifier on
    // the right gives null.
    if (c.operator.equals("=") && value.type != ValueType.Null) {
      input.set(c.attribute.name, operand(value, null));
    }
    else if (c.operator.equals("in") && value instanceof ListOperand) {
      ListOperand list = (ListOperand) value;
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < list.size(); i++) {
        s.append(i == 0 ? "" : ",").append(operand(list.get(i), null));
      }
      input.set(c.attribute.name, s.toString());
    }
  }

  /**
   * Whether WHERE compares a column of the rows (not only inputs).
   */
  private boolean filtersRows(TreeNode node) {
    if (node == null) {
      return false;
    }
    if (node instanceof LogicalExpression) {
      return filtersRows(((LogicalExpression) node).left) || filtersRows(((LogicalExpression) node).right);
    }
    ComparisonExpression c = (ComparisonExpression) node;
    // Only a plain comparison on an input that is not a column is treated as not filtering rows,
    // so LIMIT is pushed only when every comparison is of that kind.
    return c.attribute == null || c.leftFunction != null || c.rightFunction != null || column(c.attribute.name) != null;
  }

  private boolean matches(TreeNode node, ResultRow row) throws ActionException, SQLException {
    if (node instanceof LogicalExpression) {
      LogicalExpression l = (LogicalExpression) node;
      // AND and OR short-circuit like Java's && and ||.
      return l.operator == LogicalOperator.And ? matches(l.left, row) && matches(l.right, row) : matches(l.left, row) || matches(l.right, row);
    }
    ComparisonExpression c = (ComparisonExpression) node;
    // reportFiltered is set by fetch, so the pass-through test below depends on fetch having run
    // first.
    ResultRow col = c.attribute != null ? column(c.attribute.name) : null;
    // A comparison on an input that is not a column was for the script, and one on a column that the
    // Graph filtered by (the report filter) but did not return was done by the Graph; rows pass them.
    if (c.leftFunction == null && c.rightFunction == null && c.attribute != null && (col == null
        || (reportFiltered && row.get(c.attribute.name) == null && !StringUtil.isNullOrEmpty(col.get("other:selectname"))))) {
      return true;
    }
    String type = col == null ? null : col.get("DataType");
    String left = c.leftFunction != null ? value((SelectItem) c.leftFunction, row) : operand(c.leftOperand, row);
    if (c.operator.equals("is null") || c.operator.equals("is not null")) {
      // IS NULL and IS NOT NULL test only the left side, including the value of a function.
      return (left == null) == c.operator.equals("is null");
    }
    if (c.rightOperand instanceof ListOperand) {
      ListOperand list = (ListOperand) c.rightOperand;
      boolean found = false;
      // A null left side matches neither IN nor NOT IN, and null list items are skipped. For
      // example, left "3" with the list (1,3) on a numeric column finds a match, so IN is true.
      for (int i = 0; i < list.size() && left != null; i++) {
        String item = operand(list.get(i), row);
        found |= item != null && compare(left, item, type) == 0;
      }
      return left != null && found == c.operator.equals("in");
    }
    String right = c.rightFunction != null ? value((SelectItem) c.rightFunction, row) : operand(c.rightOperand, row);
    // Any other comparison that has a null side is false, as with SQL's unknown.
    if (left == null || right == null) {
      return false;
    }
    if (c.operator.endsWith("like")) {
      try {
        // The LIKE filter is only logged. A failure while formatting it becomes an ActionException
        // named "like".
        connection.log("Filter: " + dialect.formatLike(c.leftOperand.value, right), 5);
      }
      catch (Exception e) {
        throw new ActionException("like", e.getMessage());
      }
      // The NOT LIKE operator also ends with "like" and gives the opposite result.
      return like(left, right) == c.operator.equals("like");
    }
    int order = compare(left, right, type);
    switch (c.operator) {
      case "=": return order == 0;
      case "<>": case "!=": return order != 0;
      case "<": return order < 0;
      case "<=": return order <= 0;
      case ">": return order > 0;
      // The default case covers ">=" and any other operator.
      default: return order >= 0;
    }
  }

  /**
   * SQL LIKE: % any text, _ any character, ignoring case.
   */
  static boolean like(String value, String pattern) {
    StringBuilder regex = new StringBuilder();
    for (char ch : pattern.toCharArray()) {
      // Each character that is not a wildcard is quoted, so regex symbols in the pattern are
      // literal. For example, "a.%" matches "a.bc" but not "abc".
      regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
    }
    // DOTALL lets % and _ match line breaks, and matches() requires the whole value to match.
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
  }

  /**
   * Compares as numbers or date-times when the column's type (or both values) say so, else as
   * text ignoring case.
   */
  static int compare(String a, String b, String type) {
    int sqlType = type == null ? Types.VARCHAR : ColumnDescriptor.sqlTypeOf(type);
    try {
      // A date value that cannot be parsed falls back to text comparison below.
      if (sqlType == Types.TIMESTAMP || sqlType == Types.DATE) {
        return DateTimeValue.parse(a).compareTo(DateTimeValue.parse(b));
      }
      // Numbers are tried for every non-date type, including VARCHAR. So "10" against "9" gives 1,
      // where text comparison would give -1, and "1.0" equals "1".
      return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
    }
    catch (Exception e) {
      // Values that are not numbers, such as "abc", are compared as text ignoring case.
      return a.compareToIgnoreCase(b);
    }
  }

  private void sort(List<ResultRow> rows, final List<SelectItem> items) throws ActionException, SQLException {
    // Keys are computed once for each row before sorting. This evaluates select-list expressions n
    // times rather than once per comparison, and lets their checked exceptions escape, which the
    // comparator cannot do.
    final List<String[]> keys = new ArrayList<String[]>();
    for (ResultRow row : rows) {
      String[] key = new String[statement.getClause().orderItems.size()];
      for (int i = 0; i < key.length; i++) {
        String name = statement.getClause().orderItems.get(i).columnName;
        SelectItem item = alias(name, items);
        // An alias sorts by the value of its select item, and any other name sorts by the row's
        // raw value.
        key[i] = item != null ? value(item, row) : row.get(name);
      }
      keys.add(key);
    }
    Integer[] order = new Integer[rows.size()];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    // Sorting indices with Arrays.sort on objects is stable, so rows with equal keys keep the
    // order they were fetched in.
    java.util.Arrays.sort(order, (x, y) -> {
      for (int i = 0; i < keys.get(x).length; i++) {
        OrderItem o = statement.getClause().orderItems.get(i);
        String a = keys.get(x)[i], b = keys.get(y)[i];
        ResultRow c = column(o.columnName);
        // Nulls come first in ascending order and last in descending order, because the result is
        // negated. An alias that is not a column has no DataType, so it is compared as a number or
        // as text.
        int r = a == null ? (b == null ? 0 : -1) : b == null ? 1 : compare(a, b, c == null ? null : c.get("DataType"));
        if (r != 0) {
          return o.direction == SortDirection.Desc ? -r : r;
        }
      }
      return 0;
    });
    List<ResultRow> sorted = new ArrayList<ResultRow>();
    for (Integer i : order) {
      sorted.add(rows.get(i));
    }
    rows.clear();
    rows.addAll(sorted);
  }

  /**
   * The value of an operand on a row: a literal, the bound parameter or the row's column.
   */
  private String operand(Operand operand, ResultRow row) throws SQLException {
    switch (operand.type) {
      case Parameter:
        // Parameters are found by name among the bound values. An unbound parameter is an error,
        // while one bound to null gives null.
        ParamValue p = DataUtils.findColumnByName(params, operand.value);
        if (p == null) {
          throw new DriverSQLException("No value is set for the parameter " + operand.value + ".");
        }
        return p.value == null ? null : p.value.toString();
      case Identifier:
        // An identifier has no value without a row, as when inputs and EXEC arguments are
        // resolved.
        return row == null ? null : row.get(operand.value);
      default:
        return operand.value;
    }
  }

  private String value(SelectItem item, ResultRow row) throws ActionException, SQLException {
    if (item instanceof FormulaItem) {
      FormulaItem f = (FormulaItem) item;
      String[] args = new String[f.arguments.size()];
      for (int i = 0; i < args.length; i++) {
        Object a = f.arguments.get(i);
        args[i] = a instanceof Operand ? operand((Operand) a, row) : value((SelectItem) a, row);
      }
      return function(f.name, args);
    }
    // A literal gives its own text, and * gives "*" as it is.
    return item.kind == ItemKind.Literal ? item.name : item.name.equals("*") ? "*" : row.get(item.name);
  }

  /**
   * A SQL function of the select list or WHERE: a scalar function on its arguments, else a system
   * function of the connection's session; SqlFunctions refuses any other name.
   */
  private String function(String name, String[] args) throws SQLException {
    BaseFunction scalar = SqlFunctions.getScalarFunction(name);
    try {
      // A scalar function gets the evaluated arguments, while a system function ignores them and
      // reads the session.
      return scalar != null ? scalar.evaluate(args) : SqlFunctions.evaluate(name, new SqlSession(connection));
    }
    catch (ConnectorException e) {
      SQLException error = new DriverSQLException(e.getMessage());
      error.initCause(e);
      throw error;
    }
  }

  /**
   * Runs the stored procedure with its inputs by name or by position (the order of the inputs in
   * its info); the rows it commits, and the row it built last, are the result.
   */
  private ArrayResultSet exec() throws ActionException, SQLException {
    CommandHandler procedure = ScriptRegistry.createProcedure(statement.procedure);
    if (procedure == null) {
      throw new DriverSQLException("The stored procedure " + statement.procedure + " does not exist.");
    }
    List<String> inputNames = infoNames(procedure.getInfoXml(), "input");
    ResultRow input = new ResultRow();
    // A named argument is used by its name, and an unnamed one takes the name of the input at its
    // position. For example, with inputs (a, b), EXEC p 'x', c = 'y' sets a=x and c=y.
    for (int i = 0; i < statement.arguments.size(); i++) {
      String name = statement.argumentNames.get(i);
      if (name == null) {
        if (i >= inputNames.size()) {
          throw new DriverSQLException("The stored procedure " + statement.procedure + " has " + inputNames.size() + " inputs.");
        }
        name = inputNames.get(i);
      }
      SqlValue v = statement.arguments.get(i);
      // A parameter argument is replaced by its bound value, and a literal is used as it is
      // written.
      input.set(name, v.isParameter() ? operand(new Operand(v.text, ValueType.Parameter), null) : v.text);
    }
    final List<ResultRow> rows = new ArrayList<ResultRow>();
    ProcessingContext script = new ProcessingContext(connection.getInternalConnection(), input, new ResultRow());
    // The request context gets a copy of the input, and every row the procedure commits is added
    // to rows through the callback.
    RequestContext2 context = new RequestContext2(script, new ResultRow(input), rows::add);
    context.run(procedure);
    // The row still being built when the procedure ends is added only if it has at least one key.
    if (context.getCurrentRow().keys().length > 0) {
      rows.add(context.getCurrentRow());
    }
    // The columns are the keys of all the rows, in the order they were first seen.
    List<String> names = new ArrayList<String>();
    for (ResultRow row : rows) {
      for (String key : row.keys()) {
        if (!DataUtils.containsName(key, names)) {
          names.add(key);
        }
      }
    }
    List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
    for (String name : names) {
      // Procedure results have no schema, so every column is VARCHAR of size 2000.
      columns.add(new ColumnDescriptor(name, 2000, Types.VARCHAR));
    }
    List<String[]> data = new ArrayList<String[]>();
    for (ResultRow row : rows) {
      String[] values = new String[names.size()];
      for (int i = 0; i < values.length; i++) {
        // A row without one of the columns gives null in that column.
        values[i] = row.get(names.get(i));
      }
      data.add(values);
    }
    return new FacebookResultHelper().createResultSet(columns, data, connection);
  }

  /**
   * The names of the input (or output) elements of an rsb:info XML, in order.
   */
  static List<String> infoNames(String infoXml, String tag) throws ActionException {
    List<String> names = new ArrayList<String>();
    try {
      // The XML is read as UTF-8 bytes, and any parse error becomes an ActionException named
      // "info".
      Element info = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new java.io.ByteArrayInputStream(infoXml.getBytes("UTF-8"))).getDocumentElement();
      // Elements are found at any depth, in document order. An element with no name attribute
      // gives an empty string, because DOM getAttribute returns "" when the attribute is absent.
      NodeList list = info.getElementsByTagName(tag);
      for (int i = 0; i < list.getLength(); i++) {
        names.add(((Element) list.item(i)).getAttribute("name"));
      }
    }
    catch (Exception e) {
      throw new ActionException("info", "Invalid rsb:info: " + e.getMessage());
    }
    return names;
  }

  /**
   * Resolves the SET columns; every column must be one of the table's, and the tables are
   * read-only.
   */
  private void update() throws SQLException {
    UpdateValueResolver resolver = new UpdateValueResolver(statement.table, params);
    for (String name : resolver.getColumnNames()) {
      // Names that start with "null:" skip the column check.
      if (!name.startsWith("null:") && column(name) == null) {
        throw new DriverSQLException("The column " + name + " does not exist in the table " + schema.name + ".");
      }
      connection.log("UPDATE " + schema.name + ": " + name + " = " + resolver.getValue(name), 5);
    }
    // This is always reached after the checks. The message mentions Readonly only when that
    // connection property parses as true.
    throw new DriverSQLException("The table " + schema.name + " is read-only" + (DataUtils.parseBoolean(connection.getInternalConnection().getProperty("Readonly")) ? " (Readonly is set)." : "."));
  }
}

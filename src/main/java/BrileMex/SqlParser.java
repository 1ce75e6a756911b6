/*
 * Parsing happens in two passes. The constructor first turns the whole string into typed tokens,
 * ending with an END token. A recursive-descent parser then walks those tokens with the cursor pos
 * and fills one SqlStatement. Each parse call builds a new parser, so statements share no state.
 * Errors throw an ActionException that carries the full SQL text. In WHERE, NOT is pushed down
 * while parsing, so the tree holds only AND, OR and comparisons whose operators are already
 * inverted.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the SQL of the driver:
 * SELECT [TOP n] items [FROM table] [WHERE condition] [ORDER BY column [ASC|DESC], ...] [LIMIT n];
 * EXEC[UTE] procedure [[@]name =] value, ...; CALL procedure(value, ...) or {call ...};
 * UPDATE table SET column = value, ... [WHERE condition].
 * Conditions have AND, OR, NOT (moved down onto the comparisons), parentheses, = <> != < <= > >=,
 * [NOT] LIKE, [NOT] IN (...), IS [NOT] NULL. Values are 'text' ('' for a quote), numbers, NULL,
 * parameters (? or @name) and function calls; identifiers may be quoted with "", [] or ``.
 */
public class SqlParser {
  /**
   * Each token is an Object[] holding the kind (as an Integer) and then the text.
   */
  private static final int WORD = 0, QUOTED = 1, STRING = 2, NUMBER = 3, PARAM = 4, SYMBOL = 5, END = 6;

  private final String sql;
  private final List<Object[]> tokens = new ArrayList<Object[]>();
  /**
   * The trailing END token lets the parser look one token past any non-END token without leaving
   * the list.
   */
  private int pos = 0;
  private final SqlStatement statement = new SqlStatement();

  private SqlParser(String sql) throws ActionException {
    this.sql = sql;
    tokenize();
  }

  public static SqlStatement parse(String sql) throws ActionException {
    SqlParser p = new SqlParser(sql);
    p.statement();
    return p.statement;
  }

  private void tokenize() throws ActionException {
    int i = 0;
    while (i < sql.length()) {
      char c = sql.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (Character.isLetter(c) || c == '_') {
        while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == ':')) i++;
        // After the first character, a word may also contain digits, _ and :, so a:b stays one
        // WORD.
        add(WORD, sql.substring(start, i));
      }
      else if (Character.isDigit(c) || (c == '.' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1)))) {
        while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.' || sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) i++;
        // Digits, dots and e/E are taken loosely and the form is not checked here. A minus sign is
        // a separate SYMBOL that literal joins to the number.
        add(NUMBER, sql.substring(start, i));
      }
      else if (c == '\'' || c == '"' || c == '[' || c == '`') {
        // [ closes with ]; every other quote character closes with itself.
        char close = c == '[' ? ']' : c;
        StringBuilder text = new StringBuilder();
        for (i++; ; i++) {
          if (i >= sql.length()) {
            // start is the 0-based index of the opening quote.
            throw error("Unterminated " + (c == '\'' ? "text" : "identifier") + " starting at " + start + ".");
          }
          if (sql.charAt(i) == close) {
            // A doubled closing character stands for itself, so 'it''s' gives it's. This does not
            // apply to ], where the first ] always ends the name.
            if (i + 1 < sql.length() && sql.charAt(i + 1) == close && close != ']') {
              i++;
            }
            else {
              break;
            }
          }
          text.append(sql.charAt(i));
        }
        i++;
        // Single quotes give STRING text; the other quote characters give QUOTED identifiers.
        add(c == '\'' ? STRING : QUOTED, text.toString());
      }
      else if (c == '?') {
        i++;
        // Positional parameters are numbered in order of appearance, so the first ? is ?1 and the
        // second ?2. parameterCount ends as the total.
        add(PARAM, "?" + ++statement.parameterCount);
      }
      else if (c == '@') {
        // The name runs over letters, digits and _ and keeps its @; an @ with nothing after it is
        // rejected.
        for (i++; i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'); i++);
        if (i == start + 1) {
          throw error("A parameter name must follow '@'.");
        }
        add(PARAM, sql.substring(start, i));
      }
      else {
        // Two-character operators are tried first, so <= is not split into < and =.
        String two = i + 1 < sql.length() ? sql.substring(i, i + 2) : "";
        if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=")) {
          i += 2;
          add(SYMBOL, two);
        }
        else if ("=<>(),*.;{}-+".indexOf(c) >= 0) {
          i++;
          add(SYMBOL, String.valueOf(c));
        }
        else {
          throw error("Unexpected character '" + c + "' at " + i + ".");
        }
      }
    }
    // The END sentinel also marks the end that statement requires.
    add(END, "");
  }

  private void add(int type, String text) {
    tokens.add(new Object[] {type, text});
  }

  private ActionException error(String message) {
    return new ActionException("sql", "Malformed SQL statement: " + message + " SQL: " + sql);
  }

  private int type() {
    return (Integer) tokens.get(pos)[0];
  }

  private String text() {
    return (String) tokens.get(pos)[1];
  }

  private boolean isWord(String word) {
    // Keywords match in any case, while symbols must match exactly.
    return type() == WORD && text().equalsIgnoreCase(word);
  }

  private boolean isSymbol(String symbol) {
    return type() == SYMBOL && text().equals(symbol);
  }

  private boolean accept(String wordOrSymbol) {
    // accept moves past the current token only when it matches, so callers can test alternatives
    // in turn.
    if (isWord(wordOrSymbol) || isSymbol(wordOrSymbol)) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(String wordOrSymbol) throws ActionException {
    if (!accept(wordOrSymbol)) {
      throw error("Expected " + wordOrSymbol + " but found '" + text() + "'.");
    }
  }

  private String name() throws ActionException {
    if (type() != WORD && type() != QUOTED) {
      throw error("Expected a name but found '" + text() + "'.");
    }
    String name = text();
    pos++;
    // A qualified name (catalog.schema.table or table.column) keeps its last part.
    while (isSymbol(".") && (tokens.get(pos + 1)[0].equals(WORD) || tokens.get(pos + 1)[0].equals(QUOTED))) {
      // The look-ahead stays in the list because the current token is a dot, not END. For example,
      // a.b.c gives c.
      pos++;
      name = text();
      pos++;
    }
    return name;
  }

  private void statement() throws ActionException {
    // Optional escape braces, as in {call p(1)}; an opening brace must be closed after the
    // statement.
    boolean brace = accept("{");
    if (accept("SELECT")) {
      select();
    }
    else if (accept("EXEC") || accept("EXECUTE")) {
      exec(false);
    }
    else if (accept("CALL")) {
      exec(true);
    }
    else if (accept("UPDATE")) {
      update();
    }
    else {
      throw error("Only SELECT, EXEC, CALL and UPDATE statements are supported.");
    }
    if (brace) {
      expect("}");
    }
    // One trailing semicolon is allowed. After that the next token must be END, so any extra text
    // is an error.
    accept(";");
    if (type() != END) {
      throw error("Unexpected '" + text() + "'.");
    }
  }

  private void select() throws ActionException {
    statement.kind = SqlStatement.SELECT;
    SqlClause clause = statement.getClause();
    // TOP and LIMIT both set statement.limit; when both are given, LIMIT is read later and wins.
    if (accept("TOP")) {
      statement.limit = integer();
    }
    do {
      SelectItem item;
      // A bare * is accepted only as a whole item, not as t.*.
      if (accept("*")) {
        item = new SelectItem("*", ItemKind.Column);
      }
      else {
        item = selectItem();
        // An alias follows AS, or is any word that is not a clause keyword, or any quoted name.
        // For example, SELECT name n FROM t gives n.
        if (accept("AS") || (type() == WORD && !isWord("FROM") && !isWord("WHERE") && !isWord("ORDER") && !isWord("LIMIT")) || type() == QUOTED) {
          item.alias = name();
        }
      }
      clause.selectItems.add(item);
    } while (accept(","));
    if (accept("FROM")) {
      // FROM is optional; name keeps only the last part of a qualified table name.
      statement.table = new TableRef(name());
    }
    if (accept("WHERE")) {
      clause.filter = condition(false);
    }
    if (accept("ORDER")) {
      expect("BY");
      do {
        String column = name();
        // DESC is tested first. Otherwise the direction is Asc and an explicit ASC is simply
        // consumed.
        SortDirection direction = accept("DESC") ? SortDirection.Desc : SortDirection.Asc;
        if (direction == SortDirection.Asc) {
          accept("ASC");
        }
        clause.orderItems.add(new OrderItem(column, direction));
      } while (accept(","));
    }
    if (accept("LIMIT")) {
      statement.limit = integer();
    }
  }

  private int integer() throws ActionException {
    // Only plain digits pass, so 1.5, 1e3 and -1 are all rejected.
    if (type() != NUMBER || !text().matches("\\d+")) {
      throw error("Expected a whole number but found '" + text() + "'.");
    }
    return Integer.parseInt((String) tokens.get(pos++)[1]);
  }

  /**
   * A column, a literal or a function call (also as a function argument).
   */
  private SelectItem selectItem() throws ActionException {
    // These are the tokens that can start a literal.
    if (type() == STRING || type() == NUMBER || isSymbol("-") || isWord("NULL")) {
      Operand literal = literal();
      // A NULL literal is stored with a null name.
      return new SelectItem(literal.type == ValueType.Null ? null : literal.value, ItemKind.Literal);
    }
    // Reserved words are rejected so that a missing item is reported as an error instead of being
    // read as a column named FROM.
    for (String reserved : new String[] {"FROM", "WHERE", "ORDER", "LIMIT", "AND", "OR", "NOT", "SELECT", "IN", "LIKE", "IS"}) {
      if (isWord(reserved)) {
        throw error("Expected a column, a value or a function but found '" + text() + "'.");
      }
    }
    String name = name();
    if (accept("(")) {
      // Function names are upper-cased, so count(x) becomes COUNT.
      FormulaItem formula = new FormulaItem(name.toUpperCase());
      if (!accept(")")) {
        do {
          if (type() == PARAM) {
            // Parameters are allowed as arguments. Other arguments recurse through selectItem, so
            // calls can nest.
            formula.arguments.add(new Operand((String) tokens.get(pos++)[1], ValueType.Parameter));
          }
          else {
            formula.arguments.add(accept("*") ? new SelectItem("*", ItemKind.Column) : selectItem());
          }
        } while (accept(","));
        expect(")");
      }
      return formula;
    }
    return new SelectItem(name, ItemKind.Column);
  }

  private Operand literal() throws ActionException {
    // A leading minus combines only with a number, giving -5. A minus before text or NULL is an
    // error.
    String sign = accept("-") ? "-" : "";
    if (sign.length() == 0 && accept("NULL")) {
      return new Operand(null, ValueType.Null);
    }
    if (type() == NUMBER) {
      return new Operand(sign + tokens.get(pos++)[1], ValueType.Number);
    }
    if (sign.length() == 0 && type() == STRING) {
      return new Operand((String) tokens.get(pos++)[1], ValueType.Str);
    }
    throw error("Expected a value but found '" + text() + "'.");
  }

  /**
   * OR of ANDs of negations; NOT is moved onto the comparisons it covers.
   */
  private TreeNode condition(boolean negate) throws ActionException {
    // OR is the outer loop and AND the inner one, so AND binds tighter. All operators group to the
    // left.
    TreeNode left = conjunction(negate);
    while (accept("OR")) {
      // Under negation OR becomes AND (De Morgan), so NOT (a = 1 OR b < 2) becomes a <> 1 AND b >=
      // 2.
      left = new LogicalExpression(negate ? LogicalOperator.And : LogicalOperator.Or, left, conjunction(negate));
    }
    return left;
  }

  private TreeNode conjunction(boolean negate) throws ActionException {
    TreeNode left = negation(negate);
    while (accept("AND")) {
      // Under negation AND likewise becomes OR.
      left = new LogicalExpression(negate ? LogicalOperator.Or : LogicalOperator.And, left, negation(negate));
    }
    return left;
  }

  private TreeNode negation(boolean negate) throws ActionException {
    if (accept("NOT")) {
      // Each NOT flips the flag, so NOT NOT x is the same as x.
      return negation(!negate);
    }
    if (isSymbol("(")) {
      pos++;
      // Parentheses pass the current negation down to the inner condition.
      TreeNode inner = condition(negate);
      expect(")");
      return inner;
    }
    return comparison(negate);
  }

  private ComparisonExpression comparison(boolean negate) throws ActionException {
    Object[] left = operand();
    String op;
    Object[] right;
    if (accept("IS")) {
      // IS [NOT] NULL takes a Null right operand with no function.
      op = accept("NOT") ? "is not null" : "is null";
      expect("NULL");
      right = new Object[] {new Operand(null, ValueType.Null), null};
    }
    else {
      // After the left operand, NOT is allowed only before LIKE or IN. a NOT = 1 reaches the error
      // below.
      boolean not = accept("NOT");
      if (accept("LIKE")) {
        op = not ? "not like" : "like";
        right = operand();
      }
      else if (accept("IN")) {
        // Only the operand of each list item is kept; its function part, if any, is dropped.
        op = not ? "not in" : "in";
        expect("(");
        List<Operand> items = new ArrayList<Operand>();
        do {
          items.add((Operand) operand()[0]);
        } while (accept(","));
        expect(")");
        right = new Object[] {new ListOperand(items), null};
      }
      else if (!not && type() == SYMBOL && NEGATION.containsKey(text())) {
        // The keys of NEGATION double as the set of allowed symbol operators.
        op = text();
        pos++;
        right = operand();
      }
      else {
        throw error("Expected a comparison but found '" + text() + "'.");
      }
    }
    // With negation the operator is replaced by its inverse, so NOT a < 5 is stored as a >= 5. A
    // negated != becomes =.
    ComparisonExpression c = new ComparisonExpression((Operand) left[0], negate ? NEGATION.get(op) : op, (Operand) right[0]);
    // Each side holds its FormulaItem when it is a function call, and null otherwise.
    c.leftFunction = left[1];
    c.rightFunction = right[1];
    return c;
  }

  private static final java.util.Map<String, String> NEGATION = new java.util.HashMap<String, String>();

  static {
    // Static initialisers run in text order, so NEGATION exists before this block fills it.
    String[][] pairs = {{"=", "<>"}, {"<>", "="}, {"!=", "="}, {"<", ">="}, {">=", "<"}, {">", "<="}, {"<=", ">"},
        {"like", "not like"}, {"not like", "like"}, {"in", "not in"}, {"not in", "in"}, {"is null", "is not null"}, {"is not null", "is null"}};
    for (String[] p : pairs) {
      NEGATION.put(p[0], p[1]);
    }
  }

  /**
   * The operand of a comparison and, for a function call, its FormulaItem (else null).
   */
  private Object[] operand() throws ActionException {
    if (type() == PARAM) {
      return new Object[] {new Operand((String) tokens.get(pos++)[1], ValueType.Parameter), null};
    }
    if (type() == STRING || type() == NUMBER || isSymbol("-") || isWord("NULL")) {
      return new Object[] {literal(), null};
    }
    SelectItem item = selectItem();
    if (item instanceof FormulaItem) {
      // A function call becomes a Str operand holding its upper-cased name, for example UPPER; its
      // arguments stay in the FormulaItem.
      return new Object[] {new Operand(item.name, ValueType.Str), item};
    }
    // A plain column becomes an Identifier operand.
    return new Object[] {new Operand(item.name, ValueType.Identifier), null};
  }

  private void exec(boolean call) throws ActionException {
    statement.kind = SqlStatement.EXEC;
    statement.procedure = name();
    // Both EXEC and CALL take their arguments with or without parentheses.
    boolean parens = accept("(");
    // Detects an empty argument list: ) with parentheses, or END, ; or } without them.
    if (!(parens ? isSymbol(")") : type() == END || isSymbol(";") || isSymbol("}"))) {
      do {
        String argName = null;
        // A word or parameter followed by the = symbol is a named argument, so @id = 5 names id. A
        // positional argument stores a null name, which keeps argumentNames and arguments aligned
        // by index.
        if ((type() == WORD || type() == PARAM) && tokens.get(pos + 1)[1].equals("=") && tokens.get(pos + 1)[0].equals(SYMBOL)) {
          argName = text().startsWith("@") ? text().substring(1) : text();
          pos += 2;
        }
        statement.argumentNames.add(argName);
        // Arguments are limited to parameters and literals; a column name fails in literal.
        statement.arguments.add(value());
      } while (accept(","));
    }
    if (parens) {
      expect(")");
    }
  }

  private SqlValue value() throws ActionException {
    if (type() == PARAM) {
      return new SqlValue((String) tokens.get(pos++)[1], true);
    }
    Operand literal = literal();
    // NULL maps to the shared SqlValue.NULL.
    return literal.type == ValueType.Null ? SqlValue.NULL : new SqlValue(literal.value, false);
  }

  private void update() throws ActionException {
    statement.kind = SqlStatement.UPDATE;
    statement.table = new TableRef(name());
    expect("SET");
    do {
      String column = name();
      expect("=");
      // Assigned values follow the same rules as EXEC arguments.
      statement.table.columnSet.columns.add(new ColumnAssignment(column, value()));
    } while (accept(","));
    if (accept("WHERE")) {
      // The WHERE clause of an UPDATE is read exactly like that of a SELECT.
      statement.getClause().filter = condition(false);
    }
  }
}

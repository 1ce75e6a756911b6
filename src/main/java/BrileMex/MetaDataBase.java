/*
 * Answers JDBC metadata calls for a read-only driver by building small in-memory result sets.
 * Fixed capability questions return constants. Table and column calls list table names from the
 * connection's internal connection and load each matching TableSchema, while procedure calls parse
 * the info XML of each matching registered script. Every name filter goes through matches, which
 * turns JDBC LIKE patterns into case-insensitive regular expressions. Every list is packed as a
 * flat string array plus a column spec handed to ArrayResultSet, and calls with nothing to report
 * still return the column layout JDBC expects.
 */
package BrileMex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The DatabaseMetaData of the driver: one catalog and one schema holding the tables and stored
 * procedures of the connection. Statements are read-only; there are no transactions, keys between
 * tables, indexes or user types.
 */
public class MetaDataBase implements DatabaseMetaData {
  /**
   * Catalog and schema share one name; filters accept either a null catalog or this name in any
   * case.
   */
  public static final String CATALOG = "Facebook";
  public static final String SCHEMA = "Facebook";

  /**
   * Column spec for getTypeInfo with 18 columns; the numbers after colons are java.sql.Types codes
   * (4 INTEGER, 5 SMALLINT, 16 BOOLEAN), so each TYPE_INFO row must hold exactly 18 values. In
   * those rows NULLABLE 1 is typeNullable, and SEARCHABLE 2 or 3 is typePredBasic or
   * typeSearchable, so only string is reported as usable with LIKE.
   */
  private static final String TYPE_INFO_COLUMNS = "TYPE_NAME,DATA_TYPE:4,PRECISION:4,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:5,CASE_SENSITIVE:16,SEARCHABLE:5,UNSIGNED_ATTRIBUTE:16,FIXED_PREC_SCALE:16,AUTO_INCREMENT:16,LOCAL_TYPE_NAME,MINIMUM_SCALE:5,MAXIMUM_SCALE:5,SQL_DATA_TYPE:4,SQL_DATETIME_SUB:4,NUM_PREC_RADIX:4";

  /**
   * The types of the columns of this driver, by the names its schemas use.
   */
  private static final String[] TYPE_INFO = {
    "boolean", "" + Types.BOOLEAN, "1", null, null, null, "1", "false", "2", "true", "false", "false", "boolean", "0", "0", null, null, "10",
    "int", "" + Types.INTEGER, "10", null, null, null, "1", "false", "2", "false", "false", "false", "int", "0", "0", null, null, "10",
    "long", "" + Types.BIGINT, "19", null, null, null, "1", "false", "2", "false", "false", "false", "long", "0", "0", null, null, "10",
    "double", "" + Types.DOUBLE, "15", null, null, null, "1", "false", "2", "false", "false", "false", "double", "0", "0", null, null, "10",
    "decimal", "" + Types.DECIMAL, "38", null, null, null, "1", "false", "2", "false", "false", "false", "decimal", "0", "38", null, null, "10",
    "string", "" + Types.VARCHAR, "2000", "'", "'", "max length", "1", "true", "3", "true", "false", "false", "string", "0", "0", null, null, "10",
    "date", "" + Types.DATE, "10", "'", "'", null, "1", "false", "2", "true", "false", "false", "date", "0", "0", null, null, "10",
    "time", "" + Types.TIME, "8", "'", "'", null, "1", "false", "2", "true", "false", "false", "time", "0", "0", null, null, "10",
    "datetime", "" + Types.TIMESTAMP, "23", "'", "'", null, "1", "false", "2", "true", "false", "false", "datetime", "0", "3", null, null, "10",
  };

  /**
   * Ten untyped (VARCHAR) columns; getTables supplies ten values per table.
   */
  private static final String TABLES = "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION";
  /**
   * 24 columns in the JDBC getColumns order; getColumns must add exactly 24 values per column row
   * or every later row shifts.
   */
  private static final String COLUMNS = "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:4,TYPE_NAME,COLUMN_SIZE:4,BUFFER_LENGTH:4,DECIMAL_DIGITS:4,NUM_PREC_RADIX:4,NULLABLE:4,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:4,SQL_DATETIME_SUB:4,CHAR_OCTET_LENGTH:4,ORDINAL_POSITION:4,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:5,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN";

  /**
   * Supplies the internal connection for tables and the URL, receives the log calls, and is handed
   * to every result set built here.
   */
  protected ConnectionBase connection;

  public MetaDataBase(ConnectionBase connection) {
    this.connection = connection;
  }

  /**
   * A result with the given columns ("NAME" is text, "NAME:type" has that java.sql.Types type)
   * holding the values, row after row.
   */
  protected ResultSet result(String columnSpec, String... data) {
    // Example: "DATA_TYPE:4,TYPE_NAME" gives DATA_TYPE typed 4 (INTEGER) and TYPE_NAME defaulting
    // to VARCHAR; every column is declared 255 wide.
    String[] specs = columnSpec.split(",");
    ColumnDescriptor[] columns = new ColumnDescriptor[specs.length];
    for (int i = 0; i < specs.length; i++) {
      String[] s = specs[i].split(":");
      columns[i] = new ColumnDescriptor(s[0], 255, s.length > 1 ? Integer.parseInt(s[1]) : Types.VARCHAR);
    }
    // Values are passed flat, row after row, so callers supply a whole multiple of the column
    // count; callers with nothing to report pass no values at all.
    return new ArrayResultSet(data, columns, connection);
  }

  /**
   * The schemas of the tables whose names match the pattern, in the catalog and schema.
   */
  private List<TableSchema> tables(String catalog, String schemaPattern, String tablePattern) throws SQLException {
    List<TableSchema> list = new ArrayList<TableSchema>();
    // Outside the single catalog and schema the list stays empty and no table names are fetched.
    if ((catalog == null || catalog.equalsIgnoreCase(CATALOG)) && matches(SCHEMA, schemaPattern)) {
      try {
        // Names are listed once, but each matching table is loaded with its own call, so a narrow
        // pattern avoids loading the rest.
        for (String name : TableSchema.getTableNames(connection.getInternalConnection())) {
          if (matches(name, tablePattern)) {
            list.add(TableSchema.load(connection.getInternalConnection(), name));
          }
        }
      }
      catch (ActionException e) {
        // Only the message of the lookup failure is carried over into the SQLException.
        throw new DriverSQLException(e.getMessage());
      }
    }
    return list;
  }

  /**
   * The schemas whose name matches the pattern (SQL LIKE; null matches all) in the catalog.
   */
  protected ResultSet getSchemasInternal(String catalog, String schemaPattern) throws SQLException {
    // Logged at level 5, as are getTables, getColumns and getPrimaryKeys.
    connection.log("DatabaseMetaData.getSchemas()", 5);
    boolean match = (catalog == null || catalog.equalsIgnoreCase(CATALOG)) && matches(SCHEMA, schemaPattern);
    // Either one row (schema, catalog) or no rows; both keep the two columns.
    return match ? result("TABLE_SCHEM,TABLE_CATALOG", SCHEMA, CATALOG) : result("TABLE_SCHEM,TABLE_CATALOG");
  }

  /**
   * Whether the name matches a metadata pattern: '%' any text, '_' any character, '\' escapes;
   * case is ignored, and a null pattern matches every name.
   */
  protected static boolean matches(String name, String pattern) {
    // Checked first, so no regular expression is built for the match-all case.
    if (pattern == null) {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // A backslash makes the next character literal and is consumed with it; a backslash at the
      // very end has nothing to escape and falls to the literal branch below. Example: "a\_b"
      // matches only "a_b", while "a_b" also matches "axb".
      if (c == '\\' && i + 1 < pattern.length()) {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
      }
      else if (c == '%') {
        regex.append(".*");
      }
      else if (c == '_') {
        regex.append('.');
      }
      else {
        // Quoting every other character keeps regex symbols such as '.' or '(' literal in names.
        regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    // matches() must cover the whole name; CASE_INSENSITIVE lets "us%" match "Users", and DOTALL
    // lets '%' and '_' match line breaks too. A new pattern is compiled on each call.
    return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(name).matches();
  }

  public String getDatabaseProductName() throws SQLException { return "Facebook"; }
  public String getDatabaseProductVersion() throws SQLException { return ""; }
  /**
   * Built from the two numbers below, so it reads "0.0".
   */
  public String getDriverVersion() throws SQLException { return getDriverMajorVersion() + "." + getDriverMinorVersion(); }
  public int getDriverMajorVersion() { return 0; }
  public int getDriverMinorVersion() { return 0; }
  public boolean allProceduresAreCallable() throws SQLException { return true; }
  public boolean allTablesAreSelectable() throws SQLException { return true; }
  /**
   * Read from the internal connection on each call, not stored here.
   */
  public String getURL() throws SQLException { return connection.getInternalConnection().getUrl(); }
  public String getUserName() throws SQLException { return ""; }
  public boolean isReadOnly() throws SQLException { return true; }
  public boolean nullsAreSortedHigh() throws SQLException { return false; }
  public boolean nullsAreSortedLow() throws SQLException { return true; }
  public boolean nullsAreSortedAtStart() throws SQLException { return false; }
  public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
  /**
   * The driver name reuses the product name.
   */
  public String getDriverName() throws SQLException { return getDatabaseProductName(); }
  public boolean usesLocalFiles() throws SQLException { return false; }
  public boolean usesLocalFilePerTable() throws SQLException { return false; }
  public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
  public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
  /**
   * Identifiers are reported as kept in mixed case, both unquoted and quoted.
   */
  public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return true; }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
  public String getIdentifierQuoteString() throws SQLException { return "\""; }
  public String getSQLKeywords() throws SQLException { return ""; }
  public String getNumericFunctions() throws SQLException { return "ABS,ATAN,EXPR"; }
  public String getStringFunctions() throws SQLException { return "ENDSWITH,JSON_COUNT,TOSTRING"; }
  public String getSystemFunctions() throws SQLException { return "CONNECTION_ID,CURRENT_USER,DATABASE,LAST_INSERT_ID,SCOPE_IDENTITY,TIMEDIFF,VERSION"; }
  public String getTimeDateFunctions() throws SQLException { return "TIMEFROMPARTS"; }
  /**
   * The same escape character that matches() honours and getPrimaryKeys adds, so callers can
   * escape '_' and '%' in names.
   */
  public String getSearchStringEscape() throws SQLException { return "\\"; }
  public String getExtraNameCharacters() throws SQLException { return ""; }
  public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
  public boolean supportsColumnAliasing() throws SQLException { return true; }
  public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
  public boolean supportsConvert() throws SQLException { return false; }
  public boolean supportsConvert(int a0, int a1) throws SQLException { return false; }
  public boolean supportsTableCorrelationNames() throws SQLException { return false; }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
  public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
  public boolean supportsOrderByUnrelated() throws SQLException { return true; }
  public boolean supportsGroupBy() throws SQLException { return false; }
  public boolean supportsGroupByUnrelated() throws SQLException { return false; }
  public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
  public boolean supportsLikeEscapeClause() throws SQLException { return false; }
  public boolean supportsMultipleResultSets() throws SQLException { return false; }
  public boolean supportsMultipleTransactions() throws SQLException { return false; }
  public boolean supportsNonNullableColumns() throws SQLException { return false; }
  public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
  public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
  public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
  public boolean supportsANSI92FullSQL() throws SQLException { return false; }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
  public boolean supportsOuterJoins() throws SQLException { return false; }
  public boolean supportsFullOuterJoins() throws SQLException { return false; }
  public boolean supportsLimitedOuterJoins() throws SQLException { return false; }
  public String getSchemaTerm() throws SQLException { return "schema"; }
  public String getProcedureTerm() throws SQLException { return "procedure"; }
  public String getCatalogTerm() throws SQLException { return "catalog"; }
  public boolean isCatalogAtStart() throws SQLException { return true; }
  public String getCatalogSeparator() throws SQLException { return "."; }
  public boolean supportsSchemasInDataManipulation() throws SQLException { return false; }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
  public boolean supportsPositionedDelete() throws SQLException { return false; }
  public boolean supportsPositionedUpdate() throws SQLException { return false; }
  public boolean supportsSelectForUpdate() throws SQLException { return false; }
  /**
   * Backed by getProcedures and getProcedureColumns, which list the registered scripts.
   */
  public boolean supportsStoredProcedures() throws SQLException { return true; }
  public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
  public boolean supportsSubqueriesInExists() throws SQLException { return false; }
  public boolean supportsSubqueriesInIns() throws SQLException { return false; }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
  public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
  public boolean supportsUnion() throws SQLException { return false; }
  public boolean supportsUnionAll() throws SQLException { return false; }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
  /**
   * In JDBC a zero maximum means no known limit; all the limits below use it.
   */
  public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
  public int getMaxCharLiteralLength() throws SQLException { return 0; }
  public int getMaxColumnNameLength() throws SQLException { return 0; }
  public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
  public int getMaxColumnsInIndex() throws SQLException { return 0; }
  public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
  public int getMaxColumnsInSelect() throws SQLException { return 0; }
  public int getMaxColumnsInTable() throws SQLException { return 0; }
  public int getMaxConnections() throws SQLException { return 0; }
  public int getMaxCursorNameLength() throws SQLException { return 0; }
  public int getMaxIndexLength() throws SQLException { return 0; }
  public int getMaxSchemaNameLength() throws SQLException { return 0; }
  public int getMaxProcedureNameLength() throws SQLException { return 0; }
  public int getMaxCatalogNameLength() throws SQLException { return 0; }
  public int getMaxRowSize() throws SQLException { return 0; }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
  public int getMaxStatementLength() throws SQLException { return 0; }
  public int getMaxStatements() throws SQLException { return 0; }
  public int getMaxTableNameLength() throws SQLException { return 0; }
  public int getMaxTablesInSelect() throws SQLException { return 0; }
  public int getMaxUserNameLength() throws SQLException { return 0; }
  /**
   * Only TRANSACTION_NONE is reported and accepted, consistent with supportsTransactions returning
   * false.
   */
  public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
  public boolean supportsTransactions() throws SQLException { return false; }
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == Connection.TRANSACTION_NONE; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
  /**
   * One row per matching procedure, in case-insensitive name order. REMARKS is the desc attribute
   * of the info root, empty text when absent as DOM getAttribute returns. PROCEDURE_TYPE is
   * procedureReturnsResult, and SPECIFIC_NAME repeats the name.
   */
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    List<String> data = new ArrayList<String>();
    for (Map.Entry<String, Element> p : procedures(catalog, schemaPattern, procedureNamePattern).entrySet()) {
      data.addAll(Arrays.asList(CATALOG, SCHEMA, p.getKey(), null, null, null, p.getValue().getAttribute("desc"), "" + procedureReturnsResult, p.getKey()));
    }
    return result("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:5,SPECIFIC_NAME", data.toArray(new String[0]));
  }
  /**
   * The inputs (IN) and outputs (result columns) of the procedures, as text, in the order of their info.
   */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    List<String> data = new ArrayList<String>();
    for (Map.Entry<String, Element> p : procedures(catalog, schemaPattern, procedureNamePattern).entrySet()) {
      // Child nodes include text and comments between tags; the instanceof check keeps only
      // elements.
      NodeList items = p.getValue().getChildNodes();
      // Counts only matching elements and restarts per procedure: with inputs a and b and output
      // c, pattern "c" gives c position 1.
      int position = 0;
      for (int i = 0; i < items.getLength(); i++) {
        if (items.item(i) instanceof Element && matches(((Element) items.item(i)).getAttribute("name"), columnNamePattern)) {
          Element e = (Element) items.item(i);
          // An input tag becomes procedureColumnIn; any other element tag is reported as a result
          // column.
          int kind = e.getTagName().equals("input") ? procedureColumnIn : procedureColumnResult;
          // Every parameter is reported as nullable string/VARCHAR of size 2000. COLUMN_DEF is
          // null rather than empty text when no default attribute exists, since getAttribute would
          // return empty text. Each row is 20 values.
          data.addAll(Arrays.asList(CATALOG, SCHEMA, p.getKey(), e.getAttribute("name"), "" + kind, "" + Types.VARCHAR, "string", "2000", "2000", null, null, "" + procedureNullable,
              e.getAttribute("desc"), e.hasAttribute("default") ? e.getAttribute("default") : null, "" + Types.VARCHAR, null, "2000", "" + ++position, "YES", p.getKey()));
        }
      }
    }
    // Built with ProcedureColumnsSchema.columns instead of a spec string, so the 20 values per row
    // must line up with that layout.
    return new ArrayResultSet(data.toArray(new String[0]), ProcedureColumnsSchema.columns, connection);
  }
  /**
   * The rsb:info of each stored procedure whose name matches the pattern, by name.
   */
  private Map<String, Element> procedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
    // Case-insensitive TreeMap: results come sorted by name ignoring case, and two names differing
    // only in case share one entry, keeping the first key with the later info.
    Map<String, Element> infos = new TreeMap<String, Element>(String.CASE_INSENSITIVE_ORDER);
    if ((catalog == null || catalog.equalsIgnoreCase(CATALOG)) && matches(SCHEMA, schemaPattern)) {
      // Same catalog and schema gate as for tables; outside it no procedure is created.
      for (String name : ScriptRegistry.getProcedureNames()) {
        if (matches(name, procedurePattern)) {
          try {
            // Each matching procedure is created just to read its info XML, which is parsed with a
            // fresh parser; only the root element is kept.
            infos.put(name, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(ScriptRegistry.createProcedure(name).getInfoXml()))).getDocumentElement());
          }
          catch (Exception e) {
            // Any failure, in creating the procedure or parsing its XML, aborts the whole call and
            // names the procedure.
            throw new DriverSQLException("The info of the stored procedure " + name + " is not valid: " + e.getMessage());
          }
        }
      }
    }
    return infos;
  }
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    connection.log("DatabaseMetaData.getTables()", 5);
    List<String> data = new ArrayList<String>();
    // A null types array means all types; otherwise "TABLE" must appear with that exact case, or
    // the result is empty and no tables are loaded.
    if (types == null || Arrays.asList(types).contains("TABLE")) {
      for (TableSchema t : tables(catalog, schemaPattern, tableNamePattern)) {
        // REMARKS carries the table description; the type and self-reference columns are null.
        data.addAll(Arrays.asList(CATALOG, SCHEMA, t.name, "TABLE", t.description, null, null, null, null, null));
      }
    }
    return result(TABLES, data.toArray(new String[0]));
  }
  /**
   * No filters, so it always yields the one schema row.
   */
  public ResultSet getSchemas() throws SQLException { return getSchemasInternal(null, null); }
  public ResultSet getCatalogs() throws SQLException { return result("TABLE_CAT", CATALOG); }
  public ResultSet getTableTypes() throws SQLException { return result("TABLE_TYPE", "TABLE"); }
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    connection.log("DatabaseMetaData.getColumns()", 5);
    List<String> data = new ArrayList<String>();
    for (TableSchema t : tables(catalog, schemaPattern, tableNamePattern)) {
      // Restarts per table and is counted before the name test, so positions keep table order when
      // columns are filtered: columns Id, Name, Email with pattern "E%" report Email at position
      // 3.
      int position = 0;
      for (ResultRow c : t.columns) {
        position++;
        if (matches(c.get("ColumnName"), columnNamePattern)) {
          // The SQL type comes from the DataType text; TYPE_NAME keeps that text.
          int type = ColumnDescriptor.sqlTypeOf(c.get("DataType"));
          // An explicit ColumnSize wins; otherwise the default size for the SQL type is used.
          String size = c.get("ColumnSize") != null ? c.get("ColumnSize") : "" + ColumnDescriptor.sizeOf(type);
          // Key columns count as required even when IsRequired is not set.
          boolean required = DataUtils.parseBoolean(c.get("IsRequired")) || DataUtils.parseBoolean(c.get("IsKey"));
          // NULLABLE 0 is columnNoNulls and 1 is columnNullable, matching IS_NULLABLE NO or YES.
          // DECIMAL_DIGITS is 0 and the radix 10, and auto-increment and generated are always NO.
          data.addAll(Arrays.asList(CATALOG, SCHEMA, t.name, c.get("ColumnName"), "" + type, c.get("DataType"), size, null, "0", "10",
              required ? "0" : "1", c.get("Description"), null, "" + type, null, size, "" + position, required ? "NO" : "YES", null, null, null, null, "NO", "NO"));
        }
      }
    }
    return result(COLUMNS, data.toArray(new String[0]));
  }
  /**
   * Privileges, row identifiers and version columns are never reported; each returns its JDBC
   * columns with no rows.
   */
  public ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws SQLException { return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
  public ResultSet getTablePrivileges(String a0, String a1, String a2) throws SQLException { return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"); }
  public ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws SQLException { return result("SCOPE:5,COLUMN_NAME,DATA_TYPE:4,TYPE_NAME,COLUMN_SIZE:4,BUFFER_LENGTH:4,DECIMAL_DIGITS:5,PSEUDO_COLUMN:5"); }
  public ResultSet getVersionColumns(String a0, String a1, String a2) throws SQLException { return result("SCOPE:5,COLUMN_NAME,DATA_TYPE:4,TYPE_NAME,COLUMN_SIZE:4,BUFFER_LENGTH:4,DECIMAL_DIGITS:5,PSEUDO_COLUMN:5"); }
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    connection.log("DatabaseMetaData.getPrimaryKeys()", 5);
    List<String> data = new ArrayList<String>();
    // The table argument is an exact name, not a pattern, so backslash is escaped first, then '_'
    // and '%'; the other order would double the backslashes just added. "my_tab" becomes "my\_tab"
    // and no longer matches "myXtab". A null table lists the keys of all tables.
    for (TableSchema t : tables(catalog, schema, table == null ? null : table.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%"))) {
      // KEY_SEQ restarts at 1 per table and follows column order: key columns OrderId then LineNo
      // give 1 and 2 under PK_Orders.
      int sequence = 0;
      for (ResultRow c : t.columns) {
        if (DataUtils.parseBoolean(c.get("IsKey"))) {
          data.addAll(Arrays.asList(CATALOG, SCHEMA, t.name, c.get("ColumnName"), "" + ++sequence, "PK_" + t.name));
        }
      }
    }
    return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:5,PK_NAME", data.toArray(new String[0]));
  }
  /**
   * No keys link tables, so imported, exported and cross-reference keys are always empty.
   */
  public ResultSet getImportedKeys(String a0, String a1, String a2) throws SQLException { return result("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:5,UPDATE_RULE:5,DELETE_RULE:5,FK_NAME,PK_NAME,DEFERRABILITY:5"); }
  public ResultSet getExportedKeys(String a0, String a1, String a2) throws SQLException { return result("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:5,UPDATE_RULE:5,DELETE_RULE:5,FK_NAME,PK_NAME,DEFERRABILITY:5"); }
  public ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws SQLException { return result("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:5,UPDATE_RULE:5,DELETE_RULE:5,FK_NAME,PK_NAME,DEFERRABILITY:5"); }
  /**
   * Returns the nine fixed type rows of TYPE_INFO.
   */
  public ResultSet getTypeInfo() throws SQLException { return result(TYPE_INFO_COLUMNS, TYPE_INFO); }
  public ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws SQLException { return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:16,INDEX_QUALIFIER,INDEX_NAME,TYPE:5,ORDINAL_POSITION:5,COLUMN_NAME,ASC_OR_DESC,CARDINALITY:-5,PAGES:-5,FILTER_CONDITION"); }
  /**
   * Only forward-only, read-only results are claimed.
   */
  public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
  public boolean ownUpdatesAreVisible(int a0) throws SQLException { return false; }
  public boolean ownDeletesAreVisible(int a0) throws SQLException { return false; }
  public boolean ownInsertsAreVisible(int a0) throws SQLException { return false; }
  public boolean othersUpdatesAreVisible(int a0) throws SQLException { return false; }
  public boolean othersDeletesAreVisible(int a0) throws SQLException { return false; }
  public boolean othersInsertsAreVisible(int a0) throws SQLException { return false; }
  public boolean updatesAreDetected(int a0) throws SQLException { return false; }
  public boolean deletesAreDetected(int a0) throws SQLException { return false; }
  public boolean insertsAreDetected(int a0) throws SQLException { return false; }
  public boolean supportsBatchUpdates() throws SQLException { return false; }
  public ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws SQLException { return result("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:4,REMARKS,BASE_TYPE:5"); }
  /**
   * Returns the ConnectionBase this metadata was made for.
   */
  public Connection getConnection() throws SQLException { return connection; }
  public boolean supportsSavepoints() throws SQLException { return false; }
  public boolean supportsNamedParameters() throws SQLException { return true; }
  public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
  public ResultSet getSuperTypes(String a0, String a1, String a2) throws SQLException { return result("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"); }
  public ResultSet getSuperTables(String a0, String a1, String a2) throws SQLException { return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"); }
  public ResultSet getAttributes(String a0, String a1, String a2, String a3) throws SQLException { return result("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:4,ATTR_TYPE_NAME,ATTR_SIZE:4,DECIMAL_DIGITS:4,NUM_PREC_RADIX:4,NULLABLE:4,REMARKS,ATTR_DEF,SQL_DATA_TYPE:4,SQL_DATETIME_SUB:4,CHAR_OCTET_LENGTH:4,ORDINAL_POSITION:4,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:5"); }
  /**
   * Any holdability is accepted, while the one reported is CLOSE_CURSORS_AT_COMMIT.
   */
  public boolean supportsResultSetHoldability(int holdability) throws SQLException { return true; }
  public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  /**
   * Database version 15.0 and JDBC 4.2 are fixed constants.
   */
  public int getDatabaseMajorVersion() throws SQLException { return 15; }
  public int getDatabaseMinorVersion() throws SQLException { return 0; }
  public int getJDBCMajorVersion() throws SQLException { return 4; }
  public int getJDBCMinorVersion() throws SQLException { return 2; }
  public int getSQLStateType() throws SQLException { return sqlStateSQL; }
  public boolean locatorsUpdateCopy() throws SQLException { return false; }
  public boolean supportsStatementPooling() throws SQLException { return false; }
  public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
  /**
   * Same path as getSchemas() but with the caller's filters.
   */
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return getSchemasInternal(catalog, schemaPattern); }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
  /**
   * No client info, functions or pseudo columns are reported; each returns empty results with its
   * JDBC columns.
   */
  public ResultSet getClientInfoProperties() throws SQLException { return result("NAME,MAX_LEN:4,DEFAULT_VALUE,DESCRIPTION"); }
  public ResultSet getFunctions(String a0, String a1, String a2) throws SQLException { return result("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:5,SPECIFIC_NAME"); }
  public ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws SQLException { return result("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:5,DATA_TYPE:4,TYPE_NAME,PRECISION:4,LENGTH:4,SCALE:5,RADIX:5,NULLABLE:5,REMARKS,CHAR_OCTET_LENGTH:4,ORDINAL_POSITION:4,IS_NULLABLE,SPECIFIC_NAME"); }
  public ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws SQLException { return result("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:4,COLUMN_SIZE:4,DECIMAL_DIGITS:4,NUM_PREC_RADIX:4,COLUMN_USAGE,REMARKS,CHAR_OCTET_LENGTH:4,IS_NULLABLE"); }
  public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only this object itself is unwrapped, for any class or interface it is an instance of;
    // anything else raises SQLException.
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }
}

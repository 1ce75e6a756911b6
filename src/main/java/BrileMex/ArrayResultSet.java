/*
 * Serves a fixed block of text values through the JDBC ResultSet interface, with no database
 * behind it. Every typed getter goes through value, which checks the open state, the column index
 * and the current row, reads the flat array and records wasNull. Numeric and date getters then
 * trim the text with number and parse it, mostly through BigDecimal or the DATE_TIME pattern. next
 * moves the single cursor forward, so getters work only after a next that returned true. Label
 * overloads resolve names with findColumn, update and scrolling calls throw, and the inner
 * MetaData reports the column descriptors.
 */
package BrileMex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only ResultSet over rows held in memory. The values are text, row after
 * row (columns.length values a row; null is SQL NULL), and each getter converts the text to the
 * type it returns.
 */
public class ArrayResultSet implements ResultSet {
  /**
   * Accepts a date and time joined by 'T', a space or nothing. Seconds are optional, as is a
   * fraction of nine, six or three digits, and an offset in any of three forms. Values without an
   * offset parse as local date-times.
   */
  private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd['T'][' ']HH:mm[:ss][.SSSSSSSSS][.SSSSSS][.SSS][XXX][XX][X]");

  /**
   * Row-major layout: with 3 columns, row 1 column 2 is at data[1 * 3 + 2 - 1], index 4.
   */
  private final String[] data;
  /**
   * One descriptor per column; its length fixes the row width of data.
   */
  private final ColumnDescriptor[] columns;
  /**
   * Used only for the log line in close; null turns that logging off.
   */
  private final ConnectionBase connection;
  /**
   * Null until setStatement is called; getStatement returns it as it is.
   */
  private Statement statement;
  /**
   * -1 before the first next; equal to rowCount() once next has passed the last row.
   */
  private int row = -1;
  private boolean closed = false;
  /**
   * Set by every value call, so it always describes the most recent column read.
   */
  private boolean wasNull = false;

  /**
   * Keeps the given arrays themselves, so later changes to them show through.
   */
  public ArrayResultSet(String[] data, ColumnDescriptor[] columns, ConnectionBase connection) {
    this.data = data;
    this.columns = columns;
    this.connection = connection;
  }

  void setStatement(Statement statement) {
    this.statement = statement;
  }

  private int rowCount() {
    // Integer division drops a trailing partial row: 7 values over 3 columns give 2 rows. With no
    // columns there are no rows.
    return columns.length == 0 ? 0 : data.length / columns.length;
  }

  public boolean next() throws SQLException {
    checkOpen();
    // Stops counting at rowCount, so calls after the end stay false. With 2 rows, row goes from -1
    // to 0 (true), 1 (true), 2 (false), then stays at 2.
    if (row < rowCount()) {
      row++;
    }
    return row < rowCount();
  }

  public void close() throws SQLException {
    // Logs once, on the first close, at level 5. After the last row, getRow reports 0 here.
    if (!closed && connection != null) {
      connection.log("ResultSet closed after " + getRow() + " of " + rowCount() + " rows.", 5);
    }
    // Closing again changes nothing more; every getter then throws through checkOpen.
    closed = true;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  private void checkOpen() throws SQLException {
    if (closed) {
      throw new SQLException("The result set is closed.");
    }
  }

  /**
   * Both helpers use SQLFeatureNotSupportedException, so callers can tell unsupported use from bad
   * data.
   */
  private static SQLException readOnly() {
    return new SQLFeatureNotSupportedException("The result set is read-only.");
  }

  private static SQLException forwardOnly() {
    return new SQLFeatureNotSupportedException("The result set is forward-only.");
  }

  /**
   * The text of a column of the current row; sets wasNull.
   */
  private String value(int columnIndex) throws SQLException {
    checkOpen();
    // Column indexes are 1-based, as JDBC requires.
    if (columnIndex < 1 || columnIndex > columns.length) {
      throw new SQLException("Invalid column index: " + columnIndex);
    }
    // Reading before the first next, or after next returned false, throws.
    if (row < 0 || row >= rowCount()) {
      throw new SQLException("The result set has no current row.");
    }
    String v = data[row * columns.length + columnIndex - 1];
    wasNull = v == null;
    return v;
  }

  /**
   * The trimmed text, or null for SQL NULL and empty text.
   */
  private String number(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    // Blank text counts as no number, but wasNull stays false. So getLong on "  " returns 0 and
    // wasNull() reports false.
    return v == null || v.trim().length() == 0 ? null : v.trim();
  }

  public boolean wasNull() throws SQLException {
    return wasNull;
  }

  public int findColumn(String columnLabel) throws SQLException {
    for (int i = 0; i < columns.length; i++) {
      // Matching ignores case, and the first match wins when two columns share a name.
      if (columns[i].name.equalsIgnoreCase(columnLabel)) {
        return i + 1;
      }
    }
    throw new SQLException("The column " + columnLabel + " is not in the result.");
  }

  public String getString(int columnIndex) throws SQLException {
    // Returns the stored text untrimmed, or null for SQL NULL.
    return value(columnIndex);
  }

  public boolean getBoolean(int columnIndex) throws SQLException {
    return DataUtils.parseBoolean(value(columnIndex));
  }

  public byte getByte(int columnIndex) throws SQLException {
    // Narrowing keeps only the low bits: "300" is read as 300 and returns 44.
    return (byte) getLong(columnIndex);
  }

  public short getShort(int columnIndex) throws SQLException {
    return (short) getLong(columnIndex);
  }

  public int getInt(int columnIndex) throws SQLException {
    // Values beyond the int range wrap the same way instead of failing.
    return (int) getLong(columnIndex);
  }

  public long getLong(int columnIndex) throws SQLException {
    String v = number(columnIndex);
    if (v == null) {
      return 0;
    }
    try {
      // Whole numbers parse directly; anything else goes through BigDecimal, whose longValue drops
      // the fraction, so "12.7" gives 12 and "1e3" gives 1000.
      return Long.parseLong(v);
    }
    catch (NumberFormatException e) {
      // Text that is not a number at all throws SQLException from toDecimal.
      return toDecimal(v).longValue();
    }
  }

  public float getFloat(int columnIndex) throws SQLException {
    // Goes through getDouble, so float precision is lost only at the final cast.
    return (float) getDouble(columnIndex);
  }

  public double getDouble(int columnIndex) throws SQLException {
    String v = number(columnIndex);
    // Because parsing goes through BigDecimal, text such as NaN or Infinity throws instead of
    // becoming a special double.
    return v == null ? 0 : toDecimal(v).doubleValue();
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    String v = number(columnIndex);
    // Unlike the primitive getters, blank text or SQL NULL returns null rather than zero.
    return v == null ? null : toDecimal(v);
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    BigDecimal v = getBigDecimal(columnIndex);
    // HALF_UP rounding: "2.345" at scale 2 gives 2.35.
    return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
  }

  /**
   * Accepts plain and exponent forms such as "-0.5" and "1e3"; any other text gives an
   * SQLException quoting it.
   */
  private static BigDecimal toDecimal(String v) throws SQLException {
    try {
      return new BigDecimal(v);
    }
    catch (NumberFormatException e) {
      throw new SQLException("The value [" + v + "] is not a number.");
    }
  }

  public byte[] getBytes(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    // Returns the UTF-8 encoding of the stored text, not decoded binary; the stream getters all
    // build on it.
    return v == null ? null : v.getBytes(StandardCharsets.UTF_8);
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    String v = number(columnIndex);
    if (v == null) {
      return null;
    }
    try {
      // After trimming, a 10-character value is taken as a bare date and set to midnight, because
      // Timestamp.valueOf needs hours, minutes and seconds.
      if (v.length() == 10) {
        return Timestamp.valueOf(v + " 00:00:00");
      }
      // parseBest tries OffsetDateTime first. A value with an offset becomes that exact instant;
      // one without is read as local time in the JVM's default zone.
      TemporalAccessor t = DATE_TIME.parseBest(v, OffsetDateTime::from, LocalDateTime::from);
      return t instanceof OffsetDateTime ? Timestamp.from(((OffsetDateTime) t).toInstant()) : Timestamp.valueOf((LocalDateTime) t);
    }
    catch (Exception e) {
      throw new SQLException("The value [" + v + "] is not a date and time.");
    }
  }

  public Date getDate(int columnIndex) throws SQLException {
    Timestamp t = getTimestamp(columnIndex);
    // The time of day stays in the Date's milliseconds; it is not cut to midnight.
    return t == null ? null : new Date(t.getTime());
  }

  public Time getTime(int columnIndex) throws SQLException {
    String v = number(columnIndex);
    // Values of up to 8 characters with a colon after the first character go straight to Time, and
    // "09:30" becomes "09:30:00". Other values go through getTimestamp and keep its full
    // milliseconds.
    if (v != null && v.length() <= 8 && v.indexOf(':') > 0) {
      return Time.valueOf(v.length() == 5 ? v + ":00" : v);
    }
    Timestamp t = getTimestamp(columnIndex);
    return t == null ? null : new Time(t.getTime());
  }

  /**
   * The value as the Java type of the column's SQL type.
   */
  public Object getObject(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    if (v == null) {
      return null;
    }
    // Picks the Java type from the column's SQL type. getColumnClassName in MetaData must list the
    // same mapping.
    switch (columns[columnIndex - 1].sqlType) {
      case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
        // number is checked first, so blank text in a numeric column gives null here, while getInt
        // would give 0.
        return number(columnIndex) == null ? null : getInt(columnIndex);
      case Types.BIGINT:
        return number(columnIndex) == null ? null : getLong(columnIndex);
      case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
        return number(columnIndex) == null ? null : getDouble(columnIndex);
      case Types.DECIMAL: case Types.NUMERIC:
        return getBigDecimal(columnIndex);
      case Types.BOOLEAN: case Types.BIT:
        // Boolean columns go through getBoolean even when the text is blank.
        return getBoolean(columnIndex);
      case Types.TIMESTAMP:
        return getTimestamp(columnIndex);
      case Types.DATE:
        return getDate(columnIndex);
      case Types.TIME:
        return getTime(columnIndex);
      default:
        // Character types and every unlisted type return the raw text unchanged.
        return v;
    }
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    Object v;
    if (type == String.class) v = getString(columnIndex);
    else if (type == Integer.class) v = getInt(columnIndex);
    else if (type == Long.class) v = getLong(columnIndex);
    else if (type == Double.class) v = getDouble(columnIndex);
    else if (type == BigDecimal.class) v = getBigDecimal(columnIndex);
    else if (type == Boolean.class) v = getBoolean(columnIndex);
    else if (type == Timestamp.class) v = getTimestamp(columnIndex);
    else if (type == Date.class) v = getDate(columnIndex);
    else if (type == Time.class) v = getTime(columnIndex);
    else v = getObject(columnIndex);
    // For SQL NULL this returns null instead of a boxed zero. Unlisted types fall to getObject,
    // whose result must already be of that class, or cast throws ClassCastException; Float, for
    // example, meets a Double.
    return wasNull ? null : type.cast(v);
  }

  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
    // The type map is ignored.
    return getObject(columnIndex);
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    byte[] b = getBytes(columnIndex);
    // The ascii, unicode and binary streams all read the same UTF-8 bytes.
    return b == null ? null : new ByteArrayInputStream(b);
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    return getAsciiStream(columnIndex);
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    return getAsciiStream(columnIndex);
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    // A reader over the raw text; SQL NULL gives null.
    return v == null ? null : new StringReader(v);
  }

  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    return getCharacterStream(columnIndex);
  }

  public String getNString(int columnIndex) throws SQLException {
    return getString(columnIndex);
  }

  /**
   * The Calendar arguments are ignored; zone handling is that of getTimestamp.
   */
  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    return getDate(columnIndex);
  }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    return getTime(columnIndex);
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    return getTimestamp(columnIndex);
  }

  public URL getURL(int columnIndex) throws SQLException {
    String v = value(columnIndex);
    try {
      // SQL NULL gives null; malformed text throws SQLException.
      return v == null ? null : new URL(v);
    }
    catch (java.net.MalformedURLException e) {
      throw new SQLException("The value [" + v + "] is not a URL.");
    }
  }

  /**
   * Large-object, reference, array, row-id and XML types always throw
   * SQLFeatureNotSupportedException.
   */
  public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("REF is not supported."); }
  public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("BLOB is not supported."); }
  public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("CLOB is not supported."); }
  public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("ARRAY is not supported."); }
  public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("ROWID is not supported."); }
  public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("NCLOB is not supported."); }
  public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("SQLXML is not supported."); }

  /**
   * Each label overload resolves the name with findColumn, which throws for an unknown name, and
   * then calls the index overload.
   */
  public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
  public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
  public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
  public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
  public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
  public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
  public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
  public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
  public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return getBigDecimal(findColumn(columnLabel), scale); }
  public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
  public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
  public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
  public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
  public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return getObject(findColumn(columnLabel), type); }
  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel), map); }
  public InputStream getAsciiStream(String columnLabel) throws SQLException { return getAsciiStream(findColumn(columnLabel)); }
  public InputStream getUnicodeStream(String columnLabel) throws SQLException { return getUnicodeStream(findColumn(columnLabel)); }
  public InputStream getBinaryStream(String columnLabel) throws SQLException { return getBinaryStream(findColumn(columnLabel)); }
  public Reader getCharacterStream(String columnLabel) throws SQLException { return getCharacterStream(findColumn(columnLabel)); }
  public Reader getNCharacterStream(String columnLabel) throws SQLException { return getNCharacterStream(findColumn(columnLabel)); }
  public String getNString(String columnLabel) throws SQLException { return getNString(findColumn(columnLabel)); }
  public Date getDate(String columnLabel, Calendar cal) throws SQLException { return getDate(findColumn(columnLabel), cal); }
  public Time getTime(String columnLabel, Calendar cal) throws SQLException { return getTime(findColumn(columnLabel), cal); }
  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnLabel), cal); }
  public URL getURL(String columnLabel) throws SQLException { return getURL(findColumn(columnLabel)); }
  public Ref getRef(String columnLabel) throws SQLException { return getRef(findColumn(columnLabel)); }
  public Blob getBlob(String columnLabel) throws SQLException { return getBlob(findColumn(columnLabel)); }
  public Clob getClob(String columnLabel) throws SQLException { return getClob(findColumn(columnLabel)); }
  public Array getArray(String columnLabel) throws SQLException { return getArray(findColumn(columnLabel)); }
  public RowId getRowId(String columnLabel) throws SQLException { return getRowId(findColumn(columnLabel)); }
  public NClob getNClob(String columnLabel) throws SQLException { return getNClob(findColumn(columnLabel)); }
  public SQLXML getSQLXML(String columnLabel) throws SQLException { return getSQLXML(findColumn(columnLabel)); }
  /**
   * Every update call throws SQLFeatureNotSupportedException and leaves the data unchanged.
   */
  public void updateNull(int columnIndex) throws SQLException { throw readOnly(); }
  public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw readOnly(); }
  public void updateByte(int columnIndex, byte x) throws SQLException { throw readOnly(); }
  public void updateShort(int columnIndex, short x) throws SQLException { throw readOnly(); }
  public void updateInt(int columnIndex, int x) throws SQLException { throw readOnly(); }
  public void updateLong(int columnIndex, long x) throws SQLException { throw readOnly(); }
  public void updateFloat(int columnIndex, float x) throws SQLException { throw readOnly(); }
  public void updateDouble(int columnIndex, double x) throws SQLException { throw readOnly(); }
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw readOnly(); }
  public void updateString(int columnIndex, String x) throws SQLException { throw readOnly(); }
  public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw readOnly(); }
  public void updateDate(int columnIndex, Date x) throws SQLException { throw readOnly(); }
  public void updateTime(int columnIndex, Time x) throws SQLException { throw readOnly(); }
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw readOnly(); }
  public void updateObject(int columnIndex, Object x) throws SQLException { throw readOnly(); }
  public void updateRef(int columnIndex, Ref x) throws SQLException { throw readOnly(); }
  public void updateBlob(int columnIndex, Blob x) throws SQLException { throw readOnly(); }
  public void updateClob(int columnIndex, Clob x) throws SQLException { throw readOnly(); }
  public void updateArray(int columnIndex, Array x) throws SQLException { throw readOnly(); }
  public void updateRowId(int columnIndex, RowId x) throws SQLException { throw readOnly(); }
  public void updateNString(int columnIndex, String x) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, NClob x) throws SQLException { throw readOnly(); }
  public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw readOnly(); }
  public void updateObject(int columnIndex, Object x, int scale) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateClob(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNull(String columnLabel) throws SQLException { throw readOnly(); }
  public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw readOnly(); }
  public void updateByte(String columnLabel, byte x) throws SQLException { throw readOnly(); }
  public void updateShort(String columnLabel, short x) throws SQLException { throw readOnly(); }
  public void updateInt(String columnLabel, int x) throws SQLException { throw readOnly(); }
  public void updateLong(String columnLabel, long x) throws SQLException { throw readOnly(); }
  public void updateFloat(String columnLabel, float x) throws SQLException { throw readOnly(); }
  public void updateDouble(String columnLabel, double x) throws SQLException { throw readOnly(); }
  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw readOnly(); }
  public void updateString(String columnLabel, String x) throws SQLException { throw readOnly(); }
  public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw readOnly(); }
  public void updateDate(String columnLabel, Date x) throws SQLException { throw readOnly(); }
  public void updateTime(String columnLabel, Time x) throws SQLException { throw readOnly(); }
  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw readOnly(); }
  public void updateObject(String columnLabel, Object x) throws SQLException { throw readOnly(); }
  public void updateRef(String columnLabel, Ref x) throws SQLException { throw readOnly(); }
  public void updateBlob(String columnLabel, Blob x) throws SQLException { throw readOnly(); }
  public void updateClob(String columnLabel, Clob x) throws SQLException { throw readOnly(); }
  public void updateArray(String columnLabel, Array x) throws SQLException { throw readOnly(); }
  public void updateRowId(String columnLabel, RowId x) throws SQLException { throw readOnly(); }
  public void updateNString(String columnLabel, String x) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, NClob x) throws SQLException { throw readOnly(); }
  public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw readOnly(); }
  public void updateObject(String columnLabel, Object x, int scale) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateClob(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
  public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, Reader x) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw readOnly(); }

  public Statement getStatement() throws SQLException {
    // Null when no statement was set.
    return statement;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // Returns a new view on each call, reading the same columns array.
    return new MetaData();
  }

  /**
   * No warnings are ever recorded.
   */
  public SQLWarning getWarnings() throws SQLException { return null; }
  public void clearWarnings() throws SQLException { }
  public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException("Cursors are not named."); }
  /**
   * All position checks are false for an empty result.
   */
  public boolean isBeforeFirst() throws SQLException { return row < 0 && rowCount() > 0; }
  public boolean isAfterLast() throws SQLException { return row >= rowCount() && rowCount() > 0; }
  public boolean isFirst() throws SQLException { return row == 0 && rowCount() > 0; }
  public boolean isLast() throws SQLException { return row == rowCount() - 1 && rowCount() > 0; }
  /**
   * Example: with 2 rows, getRow gives 1 and 2 on the rows, and 0 before the first next and after
   * the end.
   */
  public int getRow() throws SQLException { return row >= 0 && row < rowCount() ? row + 1 : 0; }
  /**
   * Any move other than forward with next always throws.
   */
  public void beforeFirst() throws SQLException { throw forwardOnly(); }
  public void afterLast() throws SQLException { throw forwardOnly(); }
  public boolean first() throws SQLException { throw forwardOnly(); }
  public boolean last() throws SQLException { throw forwardOnly(); }
  public boolean absolute(int row) throws SQLException { throw forwardOnly(); }
  public boolean relative(int rows) throws SQLException { throw forwardOnly(); }
  public boolean previous() throws SQLException { throw forwardOnly(); }
  /**
   * Only FETCH_FORWARD is accepted; other directions throw.
   */
  public void setFetchDirection(int direction) throws SQLException { if (direction != FETCH_FORWARD) throw forwardOnly(); }
  public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
  /**
   * All rows are already in memory, so the fetch size is ignored.
   */
  public void setFetchSize(int rows) throws SQLException { }
  public int getFetchSize() throws SQLException { return 0; }
  /**
   * Type and concurrency match the behaviour above: forward-only and read-only.
   */
  public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
  public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
  public int getHoldability() throws SQLException { return CLOSE_CURSORS_AT_COMMIT; }
  public boolean rowUpdated() throws SQLException { return false; }
  public boolean rowInserted() throws SQLException { return false; }
  public boolean rowDeleted() throws SQLException { return false; }
  public void insertRow() throws SQLException { throw readOnly(); }
  public void updateRow() throws SQLException { throw readOnly(); }
  public void deleteRow() throws SQLException { throw readOnly(); }
  public void refreshRow() throws SQLException { throw readOnly(); }
  public void cancelRowUpdates() throws SQLException { throw readOnly(); }
  public void moveToInsertRow() throws SQLException { throw readOnly(); }
  public void moveToCurrentRow() throws SQLException { throw readOnly(); }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only types this object is itself an instance of can be unwrapped.
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  /**
   * The columns of the result.
   */
  private class MetaData implements ResultSetMetaData {
    /**
     * Every MetaData method calls this, even when it ignores the descriptor, so a bad index throws
     * everywhere.
     */
    private ColumnDescriptor column(int column) throws SQLException {
      if (column < 1 || column > columns.length) {
        throw new SQLException("Invalid column index: " + column);
      }
      return columns[column - 1];
    }

    /**
     * Counts the descriptors, even when the data holds no rows.
     */
    public int getColumnCount() { return columns.length; }
    public boolean isAutoIncrement(int column) throws SQLException { column(column); return false; }
    /**
     * Only VARCHAR columns report case-sensitive.
     */
    public boolean isCaseSensitive(int column) throws SQLException { return column(column).sqlType == Types.VARCHAR; }
    public boolean isSearchable(int column) throws SQLException { column(column); return true; }
    public boolean isCurrency(int column) throws SQLException { column(column); return false; }
    /**
     * Every column reports nullable, matching the null values the data may hold.
     */
    public int isNullable(int column) throws SQLException { column(column); return columnNullable; }
    public boolean isSigned(int column) throws SQLException {
      int t = column(column).sqlType;
      // TINYINT, BIT and the character types report unsigned.
      return t == Types.INTEGER || t == Types.BIGINT || t == Types.DOUBLE || t == Types.DECIMAL || t == Types.FLOAT || t == Types.REAL || t == Types.SMALLINT || t == Types.NUMERIC;
    }
    /**
     * The descriptor size serves as both display size and precision.
     */
    public int getColumnDisplaySize(int column) throws SQLException { return column(column).size; }
    /**
     * Label and name are the same descriptor name.
     */
    public String getColumnLabel(int column) throws SQLException { return column(column).name; }
    public String getColumnName(int column) throws SQLException { return column(column).name; }
    /**
     * Schema, table and catalog names are always empty.
     */
    public String getSchemaName(int column) throws SQLException { column(column); return ""; }
    public int getPrecision(int column) throws SQLException { return column(column).size; }
    /**
     * Scale is always 0, DECIMAL and NUMERIC included.
     */
    public int getScale(int column) throws SQLException { column(column); return 0; }
    public String getTableName(int column) throws SQLException { column(column); return ""; }
    public String getCatalogName(int column) throws SQLException { column(column); return ""; }
    public int getColumnType(int column) throws SQLException { return column(column).sqlType; }
    public String getColumnTypeName(int column) throws SQLException { return JDBCTypeName(column(column).sqlType); }
    /**
     * Every column reports read-only and not writable, matching the update methods that throw.
     */
    public boolean isReadOnly(int column) throws SQLException { column(column); return true; }
    public boolean isWritable(int column) throws SQLException { column(column); return false; }
    public boolean isDefinitelyWritable(int column) throws SQLException { column(column); return false; }
    /**
     * Must match the switch in getObject so that callers get the class they are promised.
     */
    public String getColumnClassName(int column) throws SQLException {
      switch (column(column).sqlType) {
        case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.class.getName();
        case Types.BIGINT: return Long.class.getName();
        case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return Double.class.getName();
        case Types.DECIMAL: case Types.NUMERIC: return BigDecimal.class.getName();
        case Types.BOOLEAN: case Types.BIT: return Boolean.class.getName();
        case Types.TIMESTAMP: return Timestamp.class.getName();
        case Types.DATE: return Date.class.getName();
        case Types.TIME: return Time.class.getName();
        default: return String.class.getName();
      }
    }
    /**
     * Delegates to the outer result set, so unwrap(ResultSet.class) returns the ArrayResultSet,
     * not the MetaData.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { return ArrayResultSet.this.unwrap(iface); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
  }

  private static String JDBCTypeName(int sqlType) {
    try {
      // JDBCType.valueOf throws IllegalArgumentException for an unknown code, which is then
      // reported as VARCHAR.
      return java.sql.JDBCType.valueOf(sqlType).getName();
    }
    catch (IllegalArgumentException e) {
      return "VARCHAR";
    }
  }
}

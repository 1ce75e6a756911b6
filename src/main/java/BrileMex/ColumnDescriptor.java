/*
 * Describes a result column by name, display size and java.sql.Types code. Two static maps go from
 * a schema type name to a code, and from a code to a default display size.
 */
package BrileMex;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A column of a result: its name, display size and java.sql.Types type.
 */
public class ColumnDescriptor {
  public String name;
  public int size;
  public int sqlType;

  /**
   * The java.sql.Types type of a schema type (int, long, double, decimal, boolean, date,
   * datetime, time, string, ...), through DataUtils' mapping.
   */
  public static int sqlTypeOf(String type) {
    Class c = DataUtils.toJavaClass(type);
    // The choice goes by the Java class that DataUtils returns, so any class not listed here falls
    // to VARCHAR. Example: a type mapped to long.class gives BIGINT.
    return c == int.class ? Types.INTEGER : c == long.class ? Types.BIGINT : c == double.class ? Types.DOUBLE
        : c == BigDecimal.class ? Types.DECIMAL : c == boolean.class ? Types.BOOLEAN : c == Timestamp.class ? Types.TIMESTAMP
        : c == Date.class ? Types.DATE : c == Time.class ? Types.TIME : Types.VARCHAR;
  }

  /**
   * The display size of a column of the type when its schema gives none.
   */
  public static int sizeOf(int sqlType) {
    // The sizes fit the longest text of each type: 10 digits for an int, 19 for a long, 23
    // characters for a timestamp with milliseconds, and 5 for false. Every other type gets 2000.
    switch (sqlType) {
      case Types.INTEGER: return 10;
      case Types.BIGINT: return 19;
      case Types.DOUBLE: return 15;
      case Types.DECIMAL: return 38;
      case Types.BOOLEAN: return 5;
      case Types.TIMESTAMP: return 23;
      case Types.DATE: return 10;
      case Types.TIME: return 8;
      default: return 2000;
    }
  }

  public ColumnDescriptor(String name, int size, int sqlType) {
    this.name = name;
    this.size = size;
    this.sqlType = sqlType;
  }
}

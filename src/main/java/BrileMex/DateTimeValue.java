/*
 * An immutable UTC-defaulting date and time. parse accepts epoch numbers, plain dates and ISO 8601
 * text, with or without an offset. The value is held as a ZonedDateTime. format, getDatePart and
 * getTimePart render it in the zone it holds. toZone returns a new value for the same instant in
 * another zone. compareTo orders by instant, so equal instants in different zones compare as
 * equal.
 */
package BrileMex;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Date;

/**
 * A date and time as the Graph API writes them: ISO 8601 with an offset ("+0000", "+00:00" or Z),
 * without one (UTC), a date alone, or a number of seconds (or milliseconds) since the epoch.
 */
public class DateTimeValue implements Comparable<DateTimeValue> {
  /**
   * Accepts a 'T' or space separator, optional seconds, an optional fraction of 1 to 9 digits
   * after a decimal point, and an offset as "+HH:MM", "+HHMM" or Z.
   */
  private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd")
      .optionalStart().appendLiteral('T').optionalEnd().optionalStart().appendLiteral(' ').optionalEnd()
      .appendPattern("HH:mm[:ss]").optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
      .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd().optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
      .toFormatter();

  /**
   * The no-argument constructor captures the current time in UTC.
   */
  private ZonedDateTime value = ZonedDateTime.now(ZoneOffset.UTC);

  public DateTimeValue() {
  }

  private DateTimeValue(ZonedDateTime value) {
    this.value = value;
  }

  public static DateTimeValue parse(String text) throws ActionException {
    String t = text.trim();
    try {
      // Eleven or more digits are read as milliseconds, so an eleven-digit seconds value would be
      // read as milliseconds.
      if (t.matches("\\d{11,}")) {
        return fromMillis(Long.parseLong(t));
      }
      // Up to ten digits are seconds; this runs before the length check below, so a ten-digit
      // number is never taken for a date.
      if (t.matches("\\d+")) {
        return new DateTimeValue(Instant.ofEpochSecond(Long.parseLong(t)).atZone(ZoneOffset.UTC));
      }
      // Any other 10-character text must be an ISO date (yyyy-MM-dd) and means midnight UTC.
      if (t.length() == 10) {
        return new DateTimeValue(LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC));
      }
      // parseBest prefers an OffsetDateTime; text without an offset yields a LocalDateTime, which
      // is taken as UTC.
      java.time.temporal.TemporalAccessor parsed = ISO.parseBest(t, OffsetDateTime::from, LocalDateTime::from);
      return new DateTimeValue(parsed instanceof OffsetDateTime ? ((OffsetDateTime) parsed).toZonedDateTime() : ((LocalDateTime) parsed).atZone(ZoneOffset.UTC));
    }
    catch (RuntimeException e) {
      throw new ActionException("datetime", "The value [" + text + "] is not a date and time.");
    }
  }

  public static DateTimeValue fromMillis(long millis) {
    return new DateTimeValue(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
  }

  public String format(String pattern) {
    return value.format(DateTimeFormatter.ofPattern(pattern));
  }

  /**
   * Seconds since the epoch.
   */
  public long toTimestamp() {
    return value.toEpochSecond();
  }

  public Date toDate() {
    return Date.from(value.toInstant());
  }

  public DateTimeValue toZone(String zoneId) {
    return new DateTimeValue(value.withZoneSameInstant(ZoneId.of(zoneId)));
  }

  public String getDatePart() {
    return format("yyyy-MM-dd");
  }

  public String getTimePart() {
    return format("HH:mm:ss");
  }

  public int compareTo(DateTimeValue other) {
    return value.toInstant().compareTo(other.value.toInstant());
  }
}

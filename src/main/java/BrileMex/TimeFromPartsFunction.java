/*
 * Implements a TIMEFROMPARTS function. evaluate parses five string arguments as integers, checks
 * the hour, minute, second and precision ranges, and builds an unpadded H:M:S string with an
 * optional fraction fitted to the precision. getInfoXml returns the function's descriptive
 * metadata as an XML fragment. The argument count is checked first, then each parse in order, then
 * the ranges, so the first failing check decides the error.
 */
package BrileMex;

/**
 * Holds no state, so each result depends only on the args passed to evaluate.
 */
public class TimeFromPartsFunction extends BaseFunction implements FunctionInterface {

  public String getInfoXml() {
    return "<rsb:info title='TIMEFROMPARTS(integer_hour, integer_minute, integer_seconds, integer_fractions, integer_precision)' " +
        "desc='Returns the time value for the specified time and with the specified precision.'>" +
        "<ns prefix=SqlDate         name=http://www.rssbus.com/formatters/string />" +
        "<input name='hour' desc='The integer expression specifying the hour.' req='true'/>" +
        "<input name='minute' desc='The integer expression specifying the minute.' req='true'/>" +
        "<input name='seconds' desc='The integer expression specifying the seconds.' req='true'/>" +
        "<input name='fractions' desc='The integer expression specifying the fractions of the second.' req='true'/>" +
        "<input name='precision ' desc='The integer expression specifying the precision of the fraction.' req='true'/>" +
        "<output desc='The datetime value for the specified time and with the specified precision.' xs:type='datetime'/>" +
        "</rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws ActionException {
    // Exactly five arguments are required; any other count, including zero, fails before any
    // parsing.
    if (args.length != 5)
      throw ErrorFactory.create(StringUtil.getFunctionName(this), "You must set five parameters.");

    int hour;
    try {
      // Integer.parseInt throws on null, empty or non-numeric text such as "9.5", and the broad
      // catch turns each case into the hour error.
      hour = Integer.parseInt(args[0]);
    } catch (Exception e) {
      throw ErrorFactory.create(StringUtil.getFunctionName(this), "Hour is not a valid value.");
    }

    int minute;
    try {
      minute = Integer.parseInt(args[1]);
    } catch (Exception e) {
      throw ErrorFactory.create(StringUtil.getFunctionName(this), "Minutes is not a valid value.");
    }

    int seconds;
    try {
      seconds = Integer.parseInt(args[2]);
    } catch (Exception e) {
      throw ErrorFactory
          .create(StringUtil.getFunctionName(this), "Seconds is not a valid value.");
    }

    int fraction;
    try {
      fraction = Integer.parseInt(args[3]);
    } catch (Exception e) {
      throw ErrorFactory.create(StringUtil.getFunctionName(this), "Fraction is not valid.");
    }

    int precision;
    try {
      precision = Integer.parseInt(args[4]);
    } catch (Exception e) {
      throw ErrorFactory
          .create(StringUtil.getFunctionName(this), "Precision parameter is not valid.");
    }

    // Ranges are checked only after all five values parse, so "x" for minute is reported before an
    // hour of 25.
    if (hour < 0 || hour > 23)
      throw new ActionException(StringUtil.getFunctionName(this), "Value of hour does not fall into the valid range.");

    if (minute < 0 || minute > 59)
      throw new ActionException(StringUtil.getFunctionName(this), "Value of minute does not fall into the valid range.");

    if (seconds < 0 || seconds > 59)
      throw new ActionException(StringUtil.getFunctionName(this), "Value of seconds does not fall into the valid range.");

    // Precision is limited to 0 through 7 digits; the fraction itself gets no range check.
    if (precision < 0 || precision > 7)
      throw new ActionException(StringUtil.getFunctionName(this),
          "Value of precision does not fall into the valid range.");

    // Parts are joined without zero padding, so 9, 5 and 3 give "9:5:3", not "09:05:03".
    String time = hour + ":" + minute + ":" + seconds;

    String fractionText = "" + fraction;

    // pad with zeros or truncate the fraction digits to the requested precision
    if (precision > fractionText.length()) {
      // Zeros go on the left. Fraction 5 at precision 3 becomes "005", giving "9:5:3.005".
      // Fraction 12345 at precision 2 is cut to "12".
      for (int i = precision - fractionText.length(); i > 0; --i)
        fractionText = "0" + fractionText;
    } else if (precision <= 0)
      fractionText = "";
    else {
      // Here precision runs from 1 to the text's length, so the leading digits are kept: fraction
      // 50 at precision 1 gives "5", and 123 at precision 3 keeps "123".
      fractionText = fractionText.substring(0, precision);
    }

    // The fraction text is empty only when precision is 0, so precision 0 yields just "9:5:3" with
    // no trailing dot.
    if (fractionText.length() > 0)
      time = time + "." + fractionText;
    return time;
  }
}

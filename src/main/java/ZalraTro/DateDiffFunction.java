/*
 * Computes the difference between a date and a second date, which defaults to now, in a chosen
 * unit, and returns it as text.
 */
package ZalraTro;

public class DateDiffFunction extends ValueFunction implements SqlFunction {
  @Override
  public String dateDiff(String date, String[] params) throws ProviderException {
    try {
      String datePart = "Minute";
      String tz = null;
      DateTime date2 = DateTime.now();
      if (params != null) {
        if (params.length > 0)
          datePart = Utils.defaultIfEmpty(params[0], "Minute");
        if (params.length > 2)
          tz = params[2];
        // The time zone is read before the second date is parsed, so a third parameter applies to
        // both dates.
        if (params.length > 1)
          date2 = DateTime.parse(params[1], tz);
      } 
      // Matching ignores case, so "HOUR" selects 1; an empty unit falls back to minutes, and an
      // unrecognised unit such as "week" stays -1.
      byte datePartInt = -1;
      String lower = datePart.toLowerCase();
      if (lower.equals("day")) {
        datePartInt = 0;
      } else if (lower.equals("hour")) {
        datePartInt = 1;
      } else if (lower.equals("minute")) {
        datePartInt = 2;
      } else if (lower.equals("second")) {
        datePartInt = 3;
      } else if (lower.equals("millisecond")) {
        datePartInt = 4;
      } 
      DateTime date1 = Utils.toDateTime(date, DateTime.now(), tz);
      return Utils.toText(date1.diff(date2, datePartInt));
    } catch (Exception ex) {
      throw new ProviderException(Utils.nameOf(this), Utils.messageOf(ex));
    } 
  }
}

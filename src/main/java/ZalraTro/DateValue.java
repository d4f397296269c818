/*
 * Parses date text through the inherited DateTime.parse, trimming it first when lenient and
 * passing zone "UTC" when utc is set, otherwise null.
 */
package ZalraTro;

public class DateValue extends DateTime
{
	public static DateTime parse(String text, boolean utc, boolean lenient) throws ServiceException
	{
		return parse(lenient ? text.trim() : text, utc ? "UTC" : null);
	}
}

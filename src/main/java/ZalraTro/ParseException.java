/*
 * ServiceException whose numeric code is stored as decimal text, so 1 becomes "1".
 */
package ZalraTro;

public class ParseException extends ServiceException
{
	public ParseException(int code, String message)
	{
		super("" + code, message);
	}
}

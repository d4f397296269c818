/*
 * Checked exception carrying a message and cause; DocumentParser.parse throws it to wrap JSON read
 * failures.
 */
package ZalraTro;

public class ParserException extends Exception
{
	public ParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

/*
 * Renders a throwable as its full class name, a colon, and its message, or its simple class name
 * when the message is null.
 */
package ZalraTro;

public class ThrowableFormatter
{
	public static String format(Throwable t)
	{
		return t.getClass().getName() + ": " + Utils.messageOf(t);
	}
}

/*
 * Fixed set of three named categories. The private constructor means only these instances exist,
 * so they can be compared by identity, and toString gives the name.
 */
package ZalraTro;

public class ErrorCategory
{
	public static final ErrorCategory HTTP = new ErrorCategory("HTTP");
	public static final ErrorCategory OAUTH = new ErrorCategory("OAUTH");
	public static final ErrorCategory SQL = new ErrorCategory("SQL");

	private final String name;

	private ErrorCategory(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}

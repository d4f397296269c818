/*
 * Pairs an error category with a message in two package-visible final fields.
 */
package ZalraTro;

public class ErrorDetail
{
	final ErrorCategory category;
	final String message;

	public ErrorDetail(ErrorCategory category, String message)
	{
		this.category = category;
		this.message = message;
	}
}

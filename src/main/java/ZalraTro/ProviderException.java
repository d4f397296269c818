/*
 * ServiceException that also carries an error category and an HTTP status text. The two-argument
 * constructor leaves the category, the status and the cause null.
 */
package ZalraTro;

public class ProviderException extends ServiceException
{
	private final ErrorCategory category;
	private final String httpStatus;

	public ProviderException(String code, String message)
	{
		this(code, message, null, null, null);
	}

	public ProviderException(String code, String message, ErrorCategory category, String httpStatus, Throwable cause)
	{
		super(code, message, cause);
		this.category = category;
		this.httpStatus = httpStatus;
	}

	public ErrorCategory getCategory()
	{
		return category;
	}

	public String getHttpStatus()
	{
		return httpStatus;
	}
}

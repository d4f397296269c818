/*
 * Checked exception that adds an error code to a message and an optional cause, where the
 * two-argument constructor leaves the cause null.
 */
package ZalraTro;

public class ServiceException extends Exception
{
	private final String errorCode;

	public ServiceException(String code, String message)
	{
		this(code, message, null);
	}

	public ServiceException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = code;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}

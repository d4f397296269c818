/*
 * Provider error that always has the OAUTH category, an HTTP status text and no cause.
 */
package ZalraTro;

public class AuthenticationException extends ProviderException
{
	public AuthenticationException(String code, String message, String httpStatus)
	{
		super(code, message, ErrorCategory.OAUTH, httpStatus, null);
	}
}

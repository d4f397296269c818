/*
 * Builds ProviderException values from a numeric code, a category, an HTTP status, a message
 * template and arguments. Codes and statuses are stored as decimal strings. The test methods
 * classify exceptions by whether they carry an HTTP status, and wrap converts any Throwable.
 */
package ZalraTro;

public class ErrorFactory
{
	public static ProviderException create(int code, ErrorCategory category, String message, Object[] args)
	{
		// The code becomes its decimal text, so 262146 becomes "262146". This form carries no HTTP
		// status, so isFatal reports such exceptions as fatal.
		return new ProviderException("" + code, Utils.format(message, args), category, null, null);
	}

	public static ProviderException create(int code, String message, Object[] args)
	{
		return create(code, null, message, args);
	}

	public static ProviderException create(String function, String message, Object[] args)
	{
		// The function name serves both as the error code and as the message prefix, giving "name:
		// formatted message".
		return new ProviderException(function, function + ": " + Utils.format(message, args));
	}

	public static ProviderException createHttp(int code, ErrorCategory category, int status, String message, Object[] args)
	{
		return new ProviderException("" + code, Utils.format(message, args), category, "" + status, null);
	}

	public static ProviderException fromMessage(String message)
	{
		return new ProviderException(null, message);
	}

	public static ProviderException createFromMessage(String message, Object[] args)
	{
		return fromMessage(Utils.format(message, args));
	}

	/**
	 * A code of 0 is treated as absent. Only a status of exactly "401" produces an
	 * AuthenticationException; other statuses keep the category.
	 */
	public static ProviderException toException(ErrorInfo info)
	{
		String status = info.properties.get("http.status_code");
		String code = info.code == 0 ? null : "" + info.code;
		if ("401".equals(status))
			return new AuthenticationException(code, info.message, status);
		return new ProviderException(code, info.message, info.category, status, null);
	}

	public static boolean hasHttpStatus(Exception ex)
	{
		return ex instanceof ProviderException && ((ProviderException) ex).getHttpStatus() != null;
	}

	public static String getHttpStatus(ProviderException ex)
	{
		return ex.getHttpStatus();
	}

	/**
	 * Anything without an HTTP status counts as fatal, including exceptions that are not
	 * ProviderException.
	 */
	public static boolean isFatal(Exception ex)
	{
		return !hasHttpStatus(ex);
	}

	public static boolean isMessageOnly(Exception ex)
	{
		if (!(ex instanceof ProviderException))
			return false;
		ProviderException pe = (ProviderException) ex;
		return pe.getErrorCode() == null && pe.getCategory() == null && pe.getHttpStatus() == null;
	}

	/**
	 * A ProviderException is returned as is. A ServiceException's code is carried over, and the
	 * original becomes the cause.
	 */
	public static ProviderException wrap(Throwable t)
	{
		if (t instanceof ProviderException)
			return (ProviderException) t;
		String code = t instanceof ServiceException ? ((ServiceException) t).getErrorCode() : null;
		return new ProviderException(code, Utils.messageOf(t), null, null, t);
	}

	/**
	 * The detail supplies message and category, and ex is kept only as the cause.
	 */
	public static ProviderException wrapWithDetail(Exception ex, ErrorDetail detail)
	{
		return new ProviderException(null, detail.message, detail.category, null, ex);
	}
}

/*
 * ServiceException that carries a free-text details string next to its code and message.
 */
package ZalraTro;

public class DetailedException extends ServiceException
{
	private final String details;

	public DetailedException(String sCode, String sMessage, String sDetails)
	{
		super(sCode, sMessage);
		details = sDetails;
	}

	public String getDetails()
	{
		return details;
	}
}

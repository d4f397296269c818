/*
 * ServiceException subtype that passes its code and message straight to the parent, giving a
 * distinct type for catch clauses.
 */
package ZalraTro;

public class IgnoredException extends ServiceException
{
	public IgnoredException(String sCode, String sMessage)
	{
		super(sCode, sMessage);
	}
}

/*
 * Abstract time value yielding an expression; clone makes a shallow copy through Object.clone.
 */
package ZalraTro;

public abstract class TimeValue implements Cloneable
{
	public abstract ValueExpression getValue();

	@Override
	public TimeValue clone()
	{
		try
		{
			return (TimeValue) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}

/*
 * Report-model node for one column, optionally paired with a value expression, whose SQL form is
 * the bare column name without quoting.
 */
package ZalraTro;

public class ColumnExpression extends ReportModel
{
	private final String name;
	private final ValueExpression value;

	public ColumnExpression(String name)
	{
		// Columns built this way have no value, so getValue returns null.
		this(name, null);
	}

	public ColumnExpression(String name, ValueExpression value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public ValueExpression getValue()
	{
		return value;
	}

	@Override
	public String toSql()
	{
		return name;
	}
}

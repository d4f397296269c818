/*
 * Immutable pair of a filter's text value and the comparison operator, EQUAL or LIKE, used with
 * it.
 */
package ZalraTro;

public class FilterValue
{
	private final String value;
	private final ComparisonOperator operator;

	public FilterValue(String value, ComparisonOperator operator)
	{
		this.value = value;
		this.operator = operator;
	}

	public String getValue()
	{
		return value;
	}

	public ComparisonOperator getOperator()
	{
		return operator;
	}
}

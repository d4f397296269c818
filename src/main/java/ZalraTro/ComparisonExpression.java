/*
 * Report-model node that compares one column with a value expression through an operator, and
 * whose SQL form joins the three parts with single spaces.
 */
package ZalraTro;

public class ComparisonExpression extends ReportModel
{
	private final ColumnExpression left;
	private final ComparisonOperator operator;
	private final ValueExpression right;

	public ComparisonExpression(ColumnExpression left, ComparisonOperator operator, ValueExpression right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public ColumnExpression getColumn()
	{
		return left;
	}

	public ComparisonOperator getOperator()
	{
		return operator;
	}

	@Override
	public ValueExpression getValue()
	{
		return right;
	}

	@Override
	public String toSql()
	{
		// For column price, EQUAL and a right side whose SQL is 10, this gives price = 10, while
		// LIKE puts the keyword between the operands.
		return left.toSql() + " " + operator.sql + " " + right.toSql();
	}
}

/*
 * Comparison operators, each carrying the SQL text that ComparisonExpression places between its
 * operands.
 */
package ZalraTro;

public enum ComparisonOperator
{
	EQUAL("="),
	LIKE("LIKE");

	final String sql;

	ComparisonOperator(String sql)
	{
		this.sql = sql;
	}
}

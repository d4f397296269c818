/*
 * Report-model node that joins two sub-expressions with And or Or. Its SQL form is wrapped in
 * parentheses, so nested combinations keep their grouping.
 */
package ZalraTro;

public class LogicalExpression extends ReportModel
{
	private final ReportModel left;
	private final LogicalOperator operator;
	private final ReportModel right;

	public LogicalExpression(ReportModel left, LogicalOperator operator, ReportModel right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public ReportModel getLeft()
	{
		return left;
	}

	public LogicalOperator getOperator()
	{
		return operator;
	}

	public ReportModel getRight()
	{
		return right;
	}

	@Override
	public ValueExpression getValue()
	{
		// Always throws, because this node has two operands and callers must read getLeft and
		// getRight instead.
		throw new IllegalStateException("A logical expression has no single value.");
	}

	@Override
	public String toSql()
	{
		// The enum name in upper case is the keyword, so Or over a = 1 and b LIKE x renders as (a
		// = 1 OR b LIKE x).
		return "(" + left.toSql() + " " + operator.name().toUpperCase() + " " + right.toSql() + ")";
	}
}

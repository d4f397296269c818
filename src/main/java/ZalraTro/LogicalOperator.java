/*
 * Logical connectives, which LogicalExpression renders in upper case as the SQL keyword.
 */
package ZalraTro;

public enum LogicalOperator
{
	And,
	Or
}

/*
 * Abstract report expression node, where each concrete subclass must render itself as SQL through
 * toSql.
 */
package ZalraTro;

public abstract class ReportModel extends TimeValue
{
	public abstract String toSql();
}

/*
 * Immutable parsed query made of a table, a column list, a criteria tree and a row limit.
 * getSelect and getStatement both return this same object, so one instance serves both roles.
 */
package ZalraTro;

public class ParsedQuery
{
	private final TableReference table;
	private final ColumnList columns;
	private final ReportModel criteria;
	private final int limit;

	public ParsedQuery(TableReference table, ColumnList columns, ReportModel criteria, int limit)
	{
		this.table = table;
		this.columns = columns;
		this.criteria = criteria;
		this.limit = limit;
	}

	public ParsedQuery getSelect()
	{
		return this;
	}

	public ParsedQuery getStatement()
	{
		return this;
	}

	public TableReference getTable()
	{
		return table;
	}

	public ColumnList getColumns()
	{
		return columns;
	}

	public ReportModel getCriteria()
	{
		return criteria;
	}

	public int getLimit()
	{
		return limit;
	}
}

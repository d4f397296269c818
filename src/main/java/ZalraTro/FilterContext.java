/*
 * Read-only view over an array of column infos that exposes the column count and each column's
 * name and named property. Indexes are zero-based, and values out of range throw
 * ArrayIndexOutOfBoundsException.
 */
package ZalraTro;

public class FilterContext
{
	private final ColumnInfo[] columns;

	public FilterContext(ColumnInfo[] columns)
	{
		this.columns = columns;
	}

	public int getColumnCount()
	{
		return columns.length;
	}

	public String getColumnName(int col)
	{
		return columns[col].getName();
	}

	public String getColumnProperty(int col, String property)
	{
		return columns[col].getProperty(property);
	}
}

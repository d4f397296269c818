/*
 * Wraps a column array; the same array is stored and returned, not copied.
 */
package ZalraTro;

public class TableSchema
{
	private final ColumnInfo[] columns;

	public TableSchema(ColumnInfo[] columns)
	{
		this.columns = columns;
	}

	public ColumnInfo[] getColumns()
	{
		return columns;
	}
}

/*
 * Report node that owns a list of row items, created empty and returned directly for callers to
 * change.
 */
package ZalraTro;

public class RowContainer extends ReportNode
{
	private final ItemList<RowItem> rows = new ItemList<RowItem>();

	public RowContainer(ReportContext pContext)
	{
		super(pContext);
	}

	public ItemList<RowItem> getRows()
	{
		return rows;
	}
}

/*
 * Visits a report node: prepare decides whether the node is processed, by default only for row
 * containers, and dedupeRow then runs on each row. The base dedupeRow returns its row unchanged.
 */
package ZalraTro;

class RowVisitor
{
	protected final QueryOptions options;
	protected final boolean activity;
	protected final boolean grand;

	public RowVisitor(QueryOptions pOptions, boolean pActivity, boolean pGrand)
	{
		options = pOptions;
		activity = pActivity;
		grand = pGrand;
	}

	public void visit(ReportNode pNode)
		throws Exception
	{
		if (prepare(pNode))
		{
			// The cast relies on prepare accepting only row containers, and an override that
			// accepts other nodes would make it throw ClassCastException.
			for (RowItem row : ((RowContainer)pNode).getRows())
				dedupeRow(row);
		}
	}

	protected boolean prepare(ReportNode pNode)
		throws Exception
	{
		return pNode instanceof RowContainer;
	}

	protected RowItem dedupeRow(RowItem pRow)
		throws Exception
	{
		return pRow;
	}
}

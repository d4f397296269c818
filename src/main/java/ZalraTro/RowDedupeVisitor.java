/*
 * Row visitor that counts a RowContainer node's selected rows in prepare, then has dedupeRow
 * deselect selected rows while more than one stays selected, so that once every selected row has
 * been visited only one remains selected.
 */
package ZalraTro;

class RowDedupeVisitor extends RowVisitor
{
	private int numSelected;
	
	public RowDedupeVisitor(QueryOptions pOptions, boolean pActivity, boolean pGrand)
	{
		super(pOptions, pActivity, pGrand);
	}

	@Override
	protected boolean prepare(ReportNode pNode)
		throws Exception
	{
		numSelected = 0;
		if (pNode instanceof RowContainer)
		{
			for (RowItem row : ((RowContainer)pNode).getRows())
			{
				if (row.selected)
					numSelected++;
			}
		}
		return super.prepare(pNode);
	}

	@Override
	protected RowItem dedupeRow(RowItem pRow)
		throws Exception
	{
		if (pRow.selected && numSelected > 1)
		{
			pRow.selected = false;
			numSelected--;
		}
		return super.dedupeRow(pRow);
	}

} // RowDedupeVisitor

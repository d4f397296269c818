/*
 * A DeleteStatement on a table plus a settable column list, which stays null until setColumns.
 */
package ZalraTro;

public class UpdateStatement extends DeleteStatement {

	private ItemList<ColumnExpression> columns;

	public UpdateStatement(TableReference table) {
		super(table);
	}

	public void setColumns(ItemList<ColumnExpression> columns) {
		this.columns = columns;
	}

	public ItemList<ColumnExpression> getColumns() {
		return columns;
	}
}

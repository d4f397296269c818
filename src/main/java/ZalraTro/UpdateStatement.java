package ZalraTro;

public class UpdateStatement {

	private TableReference table;
	private ItemList<ColumnExpression> columns;
	private ReportModel where;

	public UpdateStatement(TableReference table) {
		this.table = table;
	}

	public void setTable(ParsedQuery query) {
		this.table = query.getTable();
	}

	public TableReference getTable() {
		return table;
	}

	public void setColumns(ItemList<ColumnExpression> columns) {
		this.columns = columns;
	}

	public ItemList<ColumnExpression> getColumns() {
		return columns;
	}

	public void setWhere(ReportModel where) {
		this.where = where;
	}

	public ReportModel getWhere() {
		return where;
	}
}

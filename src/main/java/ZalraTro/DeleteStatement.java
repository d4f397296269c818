/*
 * Holds a target table and an optional condition. setTable can replace the table with a parsed
 * query's table, and the condition stays null until setWhere is called.
 */
package ZalraTro;

public class DeleteStatement {

	private TableReference table;
	private ReportModel where;

	public DeleteStatement(TableReference table) {
		this.table = table;
	}

	public void setTable(ParsedQuery query) {
		this.table = query.getTable();
	}

	public TableReference getTable() {
		return table;
	}

	public void setWhere(ReportModel where) {
		this.where = where;
	}

	public ReportModel getWhere() {
		return where;
	}
}

/*
 * Immutable pair of a column name and the value that QueryExecutor binds to a statement
 * placeholder.
 */
package ZalraTro;

public class QueryParameter {

	private final String columnName;
	private final Object value;

	public QueryParameter(String columnName, Object value) {
		this.columnName = columnName;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public Object getValue() {
		return value;
	}
}

/*
 * Holds a resubmit flag that ExecutionHooks writes directly, plus a lock object for callers. It
 * logs query begin and end at FINE level and renders delete and update statements as SQL text. A
 * table name gains a schema prefix when one is set, and a null condition omits the WHERE clause.
 */
package ZalraTro;

import java.sql.Types;
import java.util.logging.Logger;

public class QueryOptions {

	private static final Logger LOG = Logger.getLogger(QueryOptions.class.getName());

	/**
	 * Handed out for callers to synchronize on; no method here synchronizes itself.
	 */
	private final Object lock = new Object();
	/**
	 * Package-private so that ExecutionHooks can set it directly.
	 */
	boolean resubmit;

	public Object getLock() {
		return lock;
	}

	public boolean isResubmitEnabled() {
		return resubmit;
	}

	public void beginQuery(ParsedQuery query, ExecutionOptions options) {
		LOG.fine("Begin " + options.tag + " on " + query.getTable().getName());
	}

	public void endQuery(ParsedQuery query, ExecutionOptions options) {
		LOG.fine("End " + options.tag + " on " + query.getTable().getName());
	}

	/**
	 * A BOOLEAN value must be a non-null Boolean or the cast and unboxing fail. Other values are
	 * turned into text, a null becoming "null", and rendered through ValueExpression.
	 */
	public String formatValue(Object value, int sqlType, int scale) {
		if (sqlType == Types.BOOLEAN) {
			return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		}
		return new ValueExpression(String.valueOf(value)).toSql();
	}

	public String toSql(DeleteStatement statement) {
		// For schema S and table T this gives DELETE FROM S.T, and with no condition it covers
		// every row.
		return "DELETE FROM " + tableName(statement.getTable()) + where(statement.getWhere());
	}

	public String toSql(UpdateStatement statement) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName(statement.getTable())).append(" SET ");
		for (int i = 0; i < statement.getColumns().size(); i++) {
			ColumnExpression column = statement.getColumns().get(i);
			// With columns a and b this gives SET a = x, b = y, where each value comes from its
			// column's own expression.
			sql.append(i > 0 ? ", " : "").append(column.toSql()).append(" = ").append(column.getValue().toSql());
		}
		return sql.append(where(statement.getWhere())).toString();
	}

	private static String tableName(TableReference table) {
		return Utils.isEmpty(table.getSchema()) ? table.getName() : table.getSchema() + "." + table.getName();
	}

	private static String where(ReportModel where) {
		return where == null ? "" : " WHERE " + where.toSql();
	}
}

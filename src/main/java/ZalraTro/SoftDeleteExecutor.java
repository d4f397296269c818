/*
 * Runs delete commands as either a real DELETE or, when the delete mode is SoftDelete, an UPDATE
 * that flags matching rows in a _cdatasync_deleted column. buildSql forms one equality per mapped
 * parameter, and execute runs the prepared statement under the query-options lock, with hooks
 * around it.
 */
package ZalraTro;

import java.sql.PreparedStatement;
import java.sql.Types;

class SoftDeleteExecutor extends QueryExecutor{

	public SoftDeleteExecutor(QueryOptions options, QueryJob job, int queryType) {
		super(options, job, queryType);
	}

	@Override
	public QueryResult execute(ConnectionHandle connection, ParsedQuery parsedQuery, QueryParameter[] realParameters,
			Integer[] realParameterIndices, ExecutionOptions options) throws Exception {

		PreparedStatement stmt = null;
		QueryResult result;

		try {

			synchronized (this.queryOptions.getLock()) {
				stmt = this.prepareStatement(parsedQuery, realParameters, realParameterIndices, options);
				// maxRows is adjusted on the object returned by options.copy(), turning a negative
				// limit into 0; the options passed in still go to the hooks and to the begin and
				// end calls.
				ExecutionOptions executionOptions = options.copy();
				if (executionOptions.maxRows < 0) {
					executionOptions.maxRows = 0;
				}

				// The resubmit setting read here is restored in the finally block, whether
				// execution succeeds or fails.
				boolean oldDoResubmit = this.queryOptions.isResubmitEnabled();
				try {
					ExecutionHooks.beforeExecute(this.queryOptions, false, options.tag, this.context);
					try {
						this.queryOptions.beginQuery(parsedQuery, options);
						result = executeStatement(stmt, connection, realParameters, realParameterIndices, executionOptions);
					} finally {
						this.queryOptions.endQuery(parsedQuery, options);
					}
					ExecutionHooks.afterExecute(this.queryOptions, false, options.tag, this.context);
				} catch (Exception ex) {
					ExecutionHooks.onExecuteError(this.queryOptions, true, options.tag, this.context, ex);
					throw ex;
				} finally {
					ExecutionHooks.restoreResubmit(this.queryOptions, oldDoResubmit);
				}
			}
		} finally {

			// The statement is closed whenever it was prepared, even if execution or a hook
			// throws.
			if (stmt != null) {
				stmt.close();
			}
		}

		// A null result becomes an empty QueryResult, so the caller never receives null.
		if (result == null) {
			result = new QueryResult();
		}

		return result;
	}

	@Override
	protected String buildSql(ParsedQuery parsedQuery,
			QueryParameter[] realParameters, Integer[] realParameterIndices,
			ExecutionOptions options) throws Exception {

		ReportModel where = null;

		for(int i = 0; i < realParameters.length; ++i) {
			// Only parameters whose index is not -1 add a condition, and each uses the placeholder
			// @p(i+1) by position. For example, indices [0, -1, 2] give the column of parameter 0
			// = @p1 AND the column of parameter 2 = @p3.
			if (realParameterIndices[i] != -1) {
				ColumnExpression left = new ColumnExpression(realParameters[realParameterIndices[i]].getColumnName());
				ValueExpression right = new ValueExpression("@p" + (i + 1));
				if (where == null) {
					where = new ComparisonExpression(left, ComparisonOperator.EQUAL, right);
				} else {
					where = new LogicalExpression(where, LogicalOperator.And, new ComparisonExpression(left, ComparisonOperator.EQUAL, right));
				}
			}
		}

		// The mode is matched case-insensitively; with no mapped parameters, the where clause
		// stays null in either statement.
		if (Utils.equalsIgnoreCase(options.deleteMode, "SoftDelete"))
		{
			UpdateStatement result = new UpdateStatement(null);
			result.setTable(parsedQuery);

			ItemList<ColumnExpression> columns = new ItemList<>();
			ValueExpression value = new ValueExpression(ValueType.BOOLEAN, Utils.asString(queryOptions.formatValue(true, Types.BOOLEAN, 0)));

			columns.add(new ColumnExpression("_cdatasync_deleted", value));

			result.setColumns(columns);
			result.setWhere(where);

			return queryOptions.toSql(result);
		}

		DeleteStatement result = new DeleteStatement(null);
		result.setTable(parsedQuery);
		result.setWhere(where);

		return queryOptions.toSql(result);

	}
}

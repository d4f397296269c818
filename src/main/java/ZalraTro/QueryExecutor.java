/*
 * Base class for statement executors. Subclasses build SQL text with numbered @pN markers, and
 * prepareStatement replaces each marker with a JDBC placeholder and binds the matching parameter
 * value. executeStatement then runs the statement as an update and returns the affected row count.
 * The options, job and query type are fixed at construction and shared with subclasses.
 */
package ZalraTro;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class QueryExecutor {

	private static final Pattern PARAMETER = Pattern.compile("@p(\\d+)");

	protected final QueryOptions queryOptions;
	protected final QueryJob context;
	protected final int queryType;

	public QueryExecutor(QueryOptions options, QueryJob job, int queryType) {
		this.queryOptions = options;
		this.context = job;
		this.queryType = queryType;
	}

	public abstract QueryResult execute(ConnectionHandle connection, ParsedQuery parsedQuery, QueryParameter[] realParameters,
			Integer[] realParameterIndices, ExecutionOptions options) throws Exception;

	protected abstract String buildSql(ParsedQuery parsedQuery, QueryParameter[] realParameters,
			Integer[] realParameterIndices, ExecutionOptions options) throws Exception;

	protected PreparedStatement prepareStatement(ParsedQuery parsedQuery, QueryParameter[] realParameters,
			Integer[] realParameterIndices, ExecutionOptions options) throws Exception {
		Matcher matcher = PARAMETER.matcher(buildSql(parsedQuery, realParameters, realParameterIndices, options));
		List<Object> values = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();
		while (matcher.find()) {
			// Markers are one-based and indirect: @p2 reads realParameterIndices[1], and that
			// number selects the realParameters entry whose value is bound. Values are collected
			// in marker order, so a marker that appears twice is bound twice.
			values.add(realParameters[realParameterIndices[Integer.parseInt(matcher.group(1)) - 1]].getValue());
			matcher.appendReplacement(sql, "?");
		}
		matcher.appendTail(sql);
		// The statement is prepared on the job's connection, not on any connection passed to
		// execute.
		PreparedStatement stmt = context.connection.getJdbcConnection().prepareStatement(sql.toString());
		for (int i = 0; i < values.size(); i++) {
			stmt.setObject(i + 1, values.get(i));
		}
		return stmt;
	}

	protected QueryResult executeStatement(PreparedStatement stmt, ConnectionHandle connection, QueryParameter[] realParameters,
			Integer[] realParameterIndices, ExecutionOptions options) throws SQLException {
		stmt.setMaxRows(options.maxRows);
		QueryResult result = new QueryResult();
		result.affectedRows = stmt.executeUpdate();
		return result;
	}
}

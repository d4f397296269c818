/*
 * Execution outcome holding the update count set by QueryExecutor.executeStatement.
 */
package ZalraTro;

public class QueryResult {

	public int affectedRows;
}

/*
 * Supplies table column metadata and the underlying JDBC connection, and ConnectionHandle is one
 * implementation.
 */
package ZalraTro;

import java.sql.Connection;
import java.sql.SQLException;

public interface DataConnection
{
	ColumnInfo[] getColumns(String catalog, String schema, String table) throws ServiceException;

	Connection getJdbcConnection() throws SQLException;
}

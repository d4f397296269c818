/*
 * DataConnection backed by one JDBC connection. It returns that connection directly and reads a
 * table's column names from the driver metadata into ColumnInfo objects.
 */
package ZalraTro;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnectionHandle implements DataConnection {

	private final Connection connection;

	public ConnectionHandle(Connection connection) {
		this.connection = connection;
	}

	@Override
	public Connection getJdbcConnection() {
		return connection;
	}

	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table) throws ServiceException {
		// A null column pattern asks the driver for every column, and try-with-resources closes
		// the result set on both success and failure.
		try (ResultSet rs = connection.getMetaData().getColumns(catalog, schema, table, null)) {
			List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
			while (rs.next()) {
				columns.add(new ColumnInfo(rs.getString("COLUMN_NAME")));
			}
			return columns.toArray(new ColumnInfo[0]);
		} catch (SQLException ex) {
			// A table with no match yields an empty array, and SQL errors are converted by
			// ErrorFactory.wrap and thrown in their place.
			throw ErrorFactory.wrap(ex);
		}
	}
}

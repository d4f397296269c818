/*
 * Base class for dialect type information: getTypeInfo stores the JDBC connection in a protected
 * field and then calls the subclass's buildTypeInfo.
 */
package ZalraTro;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public abstract class JdbcDialect {
    private final DataConnection connection;
    protected Connection jdbcConnection;

    protected JdbcDialect(DataConnection connection) {
        this.connection = connection;
    }

    public Vector getTypeInfo() throws SQLException {
        // The field is reassigned on each call, so buildTypeInfo sees it set only when reached
        // through getTypeInfo.
        jdbcConnection = connection.getJdbcConnection();
        return buildTypeInfo();
    }

    protected abstract Vector buildTypeInfo() throws SQLException;
}

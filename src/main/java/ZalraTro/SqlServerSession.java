/*
 * Wraps a JDBC connection, builds bracket-quoted table names and maps numeric log levels onto
 * java.util.logging.
 */
package ZalraTro;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SqlServerSession {
  private static final Logger LOG = Logger.getLogger(SqlServerSession.class.getName());

  public Connection connection;

  public SqlServerSession(Connection connection) {
    this.connection = connection;
  }

  public String resolveTableName(TableReference table) {
    StringBuilder name = new StringBuilder();
    // A null or empty catalog or schema is skipped, so ("db", "", "a]b") gives [db].[a]]b].
    for (String part : new String[] { table.getCatalog(), table.getSchema() }) {
      if (!Utils.isEmpty(part))
        name.append(quote(part)).append(".");
    } 
    return name.append(quote(table.getName())).toString();
  }

  public void log(int level, String fmt, Object[] args) {
    // Levels 1 and below log as SEVERE, and anything higher logs as FINE.
    LOG.log(level <= 1 ? Level.SEVERE : Level.FINE, fmt, args);
  }

  private static String quote(String name) {
    return "[" + name.replace("]", "]]") + "]";
  }
}

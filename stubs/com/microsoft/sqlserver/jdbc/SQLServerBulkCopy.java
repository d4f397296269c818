// Stand-in for Microsoft's SQL Server JDBC bulk copy (SQL Server cannot run here): copies the
// ResultSet's rows into the destination table through the given java.sql.Connection with INSERTs.
// Only the members ZalraTro.SqlServerBulkWriter calls; stubs/ is a test source folder.
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQLServerBulkCopy {
  private final Connection connection;

  private final List<String> sources = new ArrayList<String>();

  private final List<String> targets = new ArrayList<String>();

  private SQLServerBulkCopyOptions options = new SQLServerBulkCopyOptions();

  private String tableName;

  private PreparedStatement insert;

  public SQLServerBulkCopy(Connection connection) {
    this.connection = connection;
  }

  public void setBulkCopyOptions(SQLServerBulkCopyOptions options) {
    this.options = options;
  }

  public void setDestinationTableName(String tableName) {
    this.tableName = tableName;
  }

  public void addColumnMapping(String source, String target) {
    sources.add(source);
    targets.add(target);
  }

  public void writeToServer(ResultSet rs) throws SQLException {
    int count = sources.isEmpty() ? rs.getMetaData().getColumnCount() : sources.size();
    String columns = sources.isEmpty() ? "" : " (" + String.join(", ", targets) + ")";
    insert = connection.prepareStatement("INSERT INTO " + tableName + columns + " VALUES ("
        + String.join(", ", Collections.nCopies(count, "?")) + ")");
    // A fresh options object here has timeout 0, meaning no limit, whereas the driver's default
    // bulk copy timeout is 60 seconds.
    insert.setQueryTimeout(options.bulkCopyTimeout);
    int rows = 0;
    while (rs.next()) {
      for (int i = 0; i < count; i++)
        insert.setObject(i + 1, sources.isEmpty() ? rs.getObject(i + 1) : rs.getObject(sources.get(i)));
      insert.addBatch();
      if (options.batchSize > 0 && ++rows % options.batchSize == 0)
        insert.executeBatch();
    }
    insert.executeBatch();
  }

  public void close() throws SQLException {
    if (insert != null)
      insert.close();
  }
}

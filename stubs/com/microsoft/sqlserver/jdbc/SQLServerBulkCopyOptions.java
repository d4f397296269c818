// Stand-in for Microsoft's SQL Server JDBC bulk copy options (SQL Server cannot run here):
// only the members ZalraTro.SqlServerBulkWriter calls, read by the stand-in SQLServerBulkCopy;
// stubs/ is a test source folder.
package com.microsoft.sqlserver.jdbc;

public class SQLServerBulkCopyOptions {
  int bulkCopyTimeout;

  int batchSize;

  public void setBulkCopyTimeout(int timeout) {
    this.bulkCopyTimeout = timeout;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }
}

/*
 * Writes rows from a JDBC result set into a target table, with methods to prepare that table, set
 * or read its column list and get its name.
 */
package ZalraTro;

import java.sql.ResultSet;

interface BulkWriter {
  void prepareTable(TableReference table) throws Exception;

  void setColumns(ColumnInfo[] columns);

  ColumnInfo[] getColumns();

  String getTableName() throws Exception;

  void writeToServer(ResultSet rs) throws Exception;
}

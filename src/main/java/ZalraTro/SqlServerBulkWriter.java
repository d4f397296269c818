/*
 * Copies rows from a ResultSet into a SQL Server table through the driver's bulk copy classes,
 * which it reaches only by reflection. configure must run first, because it loads those classes
 * and stores the session, timeout and batch size. prepareTable resolves the destination name,
 * setColumns chooses which columns to map, and writeToServer performs the copy.
 */
package ZalraTro;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;

class SqlServerBulkWriter implements BulkWriter {
  private Class bulkCopyClass;
  
  private Class bulkCopyOptionsClass;
  
  private String tableName;
  
  private SqlServerSession connectionContext;
  
  private ColumnInfo[] columns;
  
  private int timeout;
  
  private int batchSize;
  
  public void configure(SqlServerSession cc, int timeout, int batchSize) throws Exception {
    this.connectionContext = cc;
    this.timeout = timeout;
    this.batchSize = batchSize;
    ClassLoader loader = null;
    // The connection's own class loader is used when there is one, so the bulk copy classes come
    // from the same driver that created the connection.
    if (this.connectionContext != null && this.connectionContext.connection != null) {
      loader = this.connectionContext.connection.getClass().getClassLoader();
    } else {
      loader = getClass().getClassLoader();
    } 
    // getClassLoader returns null for classes loaded by the bootstrap loader, and that case ends
    // in an error here.
    if (loader != null) {
      this.bulkCopyClass = loader.loadClass("com.microsoft.sqlserver.jdbc.SQLServerBulkCopy");
      this.bulkCopyOptionsClass = loader.loadClass("com.microsoft.sqlserver.jdbc.SQLServerBulkCopyOptions");
    } else {
      throw new ProviderException("SQLServerDataAccess", "Unable to load SQLServerBulkCopy class.");
    } 
  }
  
  @Override
  public void prepareTable(TableReference table) throws Exception {
    // Without a session, the table name keeps its previous value.
    if (this.connectionContext != null)
      this.tableName = this.connectionContext.resolveTableName(table); 
  }
  
  @Override
  public void setColumns(ColumnInfo[] columns) {
    this.columns = columns;
  }
  
  @Override
  public ColumnInfo[] getColumns() {
    return this.columns;
  }
  
  @Override
  public String getTableName() throws Exception {
    return this.tableName;
  }
  
  @Override
  public void writeToServer(ResultSet rs) throws Exception {
    Object bulkCopyClient = null;
    Object bulkCopyOptions = null;
    // If configure has not loaded both classes, the method returns without copying anything.
    if (this.bulkCopyClass == null || this.bulkCopyOptionsClass == null)
      return; 
    try {
      this.connectionContext.log(5, "Starting WriteToServer", new Object[0]);
      bulkCopyClient = this.bulkCopyClass.getConstructor(new Class[] { Connection.class }).newInstance(new Object[] { this.connectionContext.connection });
      bulkCopyOptions = this.bulkCopyOptionsClass.getConstructor(new Class[0]).newInstance(new Object[0]);
      this.bulkCopyOptionsClass.getMethod("setBulkCopyTimeout", new Class[] { int.class }).invoke(bulkCopyOptions, new Object[] { Integer.valueOf(this.timeout) });
      this.bulkCopyOptionsClass.getMethod("setBatchSize", new Class[] { int.class }).invoke(bulkCopyOptions, new Object[] { Integer.valueOf(this.batchSize) });
      this.bulkCopyClass.getMethod("setDestinationTableName", new Class[] { String.class }).invoke(bulkCopyClient, new Object[] { this.tableName });
      // setBulkCopyOptions is looked up by the runtime class of the options object that was just
      // created.
      this.bulkCopyClass.getMethod("setBulkCopyOptions", new Class[] { bulkCopyOptions.getClass() }).invoke(bulkCopyClient, new Object[] { bulkCopyOptions });
      // Each column maps to the destination column of the same name; when no columns are set, no
      // mapping is added.
      if (this.columns != null && this.columns.length > 0)
        for (int i = 0; i < this.columns.length; i++)
          this.bulkCopyClass.getMethod("addColumnMapping", new Class[] { String.class, String.class }).invoke(bulkCopyClient, new Object[] { this.columns[i].getName(), this.columns[i].getName() });  
      this.connectionContext.log(5, "Invoke WriteToServer", new Object[0]);
      this.bulkCopyClass.getMethod("writeToServer", new Class[] { ResultSet.class }).invoke(bulkCopyClient, new Object[] { rs });
    } catch (InvocationTargetException ite) {
      this.connectionContext.log(1, "Invoke WriteToServer is failed. {0}", new Object[] { ite.getTargetException().getMessage() });
      throw (Exception)ite.getTargetException();
    } finally {
      // Close is attempted whenever a client was created, and failures during close are ignored so
      // they cannot replace the copy's own outcome.
      if (bulkCopyClient != null)
        try {
          this.bulkCopyClass.getMethod("close", new Class[0]).invoke(bulkCopyClient, new Object[0]);
        } catch (Exception exception) {} 
    } 
  }
}

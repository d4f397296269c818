/*
 * Builds one column definition from the quoted name, then either the plain SQL type or an identity
 * type when auto increment is set, then an optional default clause.
 */
package ZalraTro;

public class AutoIncrementSqlBuilder extends ColumnSqlBuilder {
  @Override
  public String buildColumnDefinition(ColumnDefinition column) throws Exception {
    StringBuilder sb = new StringBuilder();
    sb.append(formatter.format(quoteIdentifier(column.name, "\"", "\"")));
    if (Utils.isEmpty(column.autoIncrement)) {
      sb.append(" ").append(TypeNames.sqlType(column.dataType, column.size, column.scale));
    } else if (Utils.equalsIgnoreCase(column.dataType, "integer")) {
      sb.append(" INTEGER IDENTITY(1,1)");
    } else if (Utils.equalsIgnoreCase(column.dataType, "bigint")) {
      sb.append(" BIGINT IDENTITY(1,1)");
    } else {
      throw new ProviderException("RedshiftDialect", "The datatype \"" + column.dataType + "\" does not support auto increment.");
    } 
    if (!Utils.isEmpty(column.defaultValue))
      sb.append(" DEFAULT ").append(column.defaultValue); 
    return sb.toString();
  }
}

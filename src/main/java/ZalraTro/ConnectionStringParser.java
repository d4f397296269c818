package ZalraTro;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

public class ConnectionStringParser
{
	public static Hashtable parse(String connectionString) throws ParseException
	{
		Hashtable result = new Hashtable();
		Vector pairs = NameValuePair.parse(connectionString);
		for (Object pair : pairs)
			result.put(((NameValuePair) pair).getKey(), ((NameValuePair) pair).getValue());
		return result;
	}

	public static String getValue(TimeValue criteria, String column)
	{
		if (criteria instanceof LogicalExpression)
		{
			String value = getValue(((LogicalExpression) criteria).getLeft(), column);
			return value != null ? value : getValue(((LogicalExpression) criteria).getRight(), column);
		}
		if (criteria instanceof ComparisonExpression && ((ComparisonExpression) criteria).getColumn().getName().equalsIgnoreCase(column))
			return criteria.getValue().getText();
		return null;
	}

	public static ColumnInfo[] getColumns(DataConnection connection, String catalog, String schema, String table) throws ServiceException
	{
		return connection.getColumns(catalog, schema, table);
	}

	public static TableSchema getTableSchema(XmlRequest request, String table) throws ServiceException
	{
		return Metadata.tableInfo(request, table);
	}

	public static String buildTypeSpec(int sqlType, int length, int precision, int scale)
	{
		String name = JDBCType.valueOf(sqlType).getName();
		return sqlType == Types.VARCHAR || sqlType == Types.CHAR ? name + "(" + length + ")" : name;
	}
}

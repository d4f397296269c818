/*
 * Turns a connection string, split by NameValuePair.parse, into a key/value table and reads values
 * out of parsed query criteria. comparisons flattens a tree of And-joined expressions into its
 * leaf comparisons. getValue searches those by column name, and DocumentInitializer and
 * FilterTranslator also consume them. The remaining methods delegate column and table lookups, or
 * format a JDBC type name with its size.
 */
package ZalraTro;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ConnectionStringParser
{
	/**
	 * Hashtable.put keeps only the last value of a repeated key, so a later pair with the same key
	 * replaces an earlier one.
	 */
	public static Hashtable parse(String connectionString) throws ParseException
	{
		Hashtable result = new Hashtable();
		Vector pairs = NameValuePair.parse(connectionString);
		for (Object pair : pairs)
			result.put(((NameValuePair) pair).getKey(), ((NameValuePair) pair).getValue());
		return result;
	}

	/**
	 * Returns the value text of the first comparison on a column of that name, compared
	 * case-insensitively and whatever its operator, or null when none matches.
	 */
	public static String getValue(TimeValue criteria, String column)
	{
		for (ComparisonExpression comparison : comparisons(criteria))
		{
			if (comparison.getColumn().getName().equalsIgnoreCase(column))
				return comparison.getValue().getText();
		}
		return null;
	}

	/**
	 * Only And nodes are descended, left side before right. An Or node or any other expression
	 * contributes nothing, so comparisons beneath an Or are not returned.
	 */
	static List<ComparisonExpression> comparisons(TimeValue criteria)
	{
		List<ComparisonExpression> result = new ArrayList<ComparisonExpression>();
		if (criteria instanceof LogicalExpression && ((LogicalExpression) criteria).getOperator() == LogicalOperator.And)
		{
			result.addAll(comparisons(((LogicalExpression) criteria).getLeft()));
			result.addAll(comparisons(((LogicalExpression) criteria).getRight()));
		}
		else if (criteria instanceof ComparisonExpression)
			result.add((ComparisonExpression) criteria);
		return result;
	}

	public static ColumnInfo[] getColumns(DataConnection connection, String catalog, String schema, String table) throws ServiceException
	{
		return connection.getColumns(catalog, schema, table);
	}

	public static TableSchema getTableSchema(XmlRequest request, String table) throws ServiceException
	{
		return Metadata.tableInfo(request, table);
	}

	/**
	 * For example, DECIMAL with precision 10 and scale 2 gives DECIMAL(10,2), and VARCHAR with
	 * length 50 gives VARCHAR(50). Other types ignore all three sizes. JDBCType.valueOf throws
	 * IllegalArgumentException for an unknown type code.
	 */
	public static String buildTypeSpec(int sqlType, int length, int precision, int scale)
	{
		String name = JDBCType.valueOf(sqlType).getName();
		if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
			return name + "(" + precision + "," + scale + ")";
		return sqlType == Types.VARCHAR || sqlType == Types.CHAR ? name + "(" + length + ")" : name;
	}
}

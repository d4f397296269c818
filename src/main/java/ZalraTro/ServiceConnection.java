/*
 * Serves table and column metadata for a fixed set of views and exposes the parsed connection
 * properties. The constructor first normalizes the raw string through ConnectionStringBuilder,
 * then parses it into a property table. getTables walks the schema definitions, and toTableInfo
 * merges each definition's key/value pairs with the scalar fields of the view's script and builds
 * columns from its "columns" array. The connection acts as its own single layer and has no JDBC
 * connection behind it.
 */
package ZalraTro;

import com.fasterxml.jackson.databind.JsonNode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceConnection implements DataConnection, ConnectionSettings, LayeredConnection, TokenLayer
{
	private final Hashtable properties;

	public ServiceConnection(String connectionString) throws Exception
	{
		properties = ConnectionStringParser.parse(ConnectionStringBuilder.toConnectionString(connectionString));
	}

	@Override
	public String getProperty(String name)
	{
		// The name is lowercased before the lookup, matching the lowercase key that expireToken
		// removes; a null name throws.
		return (String) properties.get(name.toLowerCase());
	}

	@Override
	public Hashtable getProperties()
	{
		return properties;
	}

	public TableInfo[] getTables(String catalog, String schema, String table) throws ServiceException
	{
		List<TableInfo> tables = new ArrayList<TableInfo>();
		// Catalog and schema are ignored; a null table returns every view, and otherwise view[2]
		// must match the name, ignoring case.
		for (String[] view : GoogleCmSchema.getGoogleCmSchema().getDefinitions())
		{
			if (table == null || table.equalsIgnoreCase(view[2]))
				tables.add(toTableInfo(view));
		}
		return tables.toArray(new TableInfo[0]);
	}

	public TableInfo getTable(String name) throws ServiceException
	{
		TableInfo[] tables = getTables(null, null, name);
		if (tables.length == 0)
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table [\" {0} \"] does not exist.", new Object[]{name});
		return tables[0];
	}

	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table) throws ServiceException
	{
		return getTable(table).getColumns();
	}

	private static TableInfo toTableInfo(String[] view) throws ServiceException
	{
		Hashtable<String, String> props = new Hashtable<String, String>();
		// Pairs are read from index 1: a five-element view gives (1,2) and (3,4), while in a
		// four-element view index 3 has no partner and is dropped.
		for (int i = 1; i + 1 < view.length; i += 2)
			props.put(view[i].toLowerCase(), view[i + 1]);
		JsonNode script = DocumentInitializer.script(view[2]);
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		Iterator<Map.Entry<String, JsonNode>> fields = script.fields();
		while (fields.hasNext())
		{
			Map.Entry<String, JsonNode> field = fields.next();
			// Scalar script fields override same-named pairs, while objects and arrays such as
			// "columns" are left out of the properties.
			if (field.getValue().isValueNode())
				props.put(field.getKey().toLowerCase(), field.getValue().asText());
		}
		for (JsonNode col : script.path("columns"))
		{
			ColumnInfo column = new ColumnInfo(col.get("name").asText());
			col.fields().forEachRemaining(e -> column.setProperty(e.getKey(), e.getValue().asText()));
			columns.add(column);
		}
		return new TableInfo(view[2], props, columns.toArray(new ColumnInfo[0]));
	}

	@Override
	public Connection getJdbcConnection() throws SQLException
	{
		throw new SQLException("The Google Campaign Manager connection is not backed by a JDBC connection.");
	}

	@Override
	public ConnectionLayer getFirstLayer()
	{
		return this;
	}

	@Override
	public ConnectionLayer getNext()
	{
		return null;
	}

	@Override
	public void expireToken()
	{
		properties.remove("oauthaccesstoken");
	}
}

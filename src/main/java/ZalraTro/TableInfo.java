/*
 * Table schema with a name and a property table. getProperty lower-cases its key, so it finds only
 * properties stored under lower-case keys, and a null key throws.
 */
package ZalraTro;

import java.util.Hashtable;

public class TableInfo extends TableSchema
{
	private final String name;
	private final Hashtable<String, String> properties;

	public TableInfo(String name, Hashtable<String, String> properties, ColumnInfo[] columns)
	{
		super(columns);
		this.name = name;
		this.properties = properties;
	}

	public String getName()
	{
		return name;
	}

	public String getProperty(String key)
	{
		return properties.get(key.toLowerCase());
	}
}

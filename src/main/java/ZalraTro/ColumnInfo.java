/*
 * Holds a column name and a table of string properties. Keys are lowercased on both store and
 * lookup, so they match regardless of case; Hashtable rejects null keys and values.
 */
package ZalraTro;

import java.util.Hashtable;

public class ColumnInfo
{
	private final String name;
	private final Hashtable<String, String> properties = new Hashtable<String, String>();

	public ColumnInfo(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setProperty(String key, String value)
	{
		properties.put(key.toLowerCase(), value);
	}

	public String getProperty(String key)
	{
		return properties.get(key.toLowerCase());
	}
}

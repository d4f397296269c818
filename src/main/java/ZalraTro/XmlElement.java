/*
 * Keeps attributes case-insensitively: each lower-cased key maps to a list of values and to the
 * spelling getNames reports, in first-insertion order. Lookups give null or zero for absent names.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class XmlElement implements ParsedElement
{
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final HashMap<String, List<String>> values = new HashMap<String, List<String>>();
	private boolean retained;

	public void setAttribute(String name, String value)
	{
		String key = name.toLowerCase();
		if (value == null)
		{
			names.remove(key);
			values.remove(key);
			return;
		}
		// The latest spelling replaces the stored one: addValue("id") then setAttribute("ID")
		// lists ID, and the list shrinks to this one value.
		names.put(key, name);
		List<String> list = new ArrayList<String>();
		list.add(value);
		values.put(key, list);
	}

	public void addValue(String name, String value)
	{
		String key = name.toLowerCase();
		// Unlike setAttribute, the first spelling stays and values accumulate: adding a then b
		// under one name gives count 2.
		names.putIfAbsent(key, name);
		values.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
	}

	public String getAttribute(String name)
	{
		// Attribute and value reads both give the first value in the list.
		return getValueAt(name, 0);
	}

	public String getValue(String name)
	{
		return getAttribute(name);
	}

	public int getCount(String name)
	{
		List<String> list = values.get(name.toLowerCase());
		return list == null ? 0 : list.size();
	}

	public String getValueAt(String name, int index)
	{
		List<String> list = values.get(name.toLowerCase());
		return list == null || index >= list.size() ? null : list.get(index);
	}

	public List<String> getNames()
	{
		return new ArrayList<String>(names.values());
	}

	public boolean hasMappings()
	{
		return !getMappings().isEmpty();
	}

	public HashMap getMappings()
	{
		return new HashMap();
	}

	@Override
	public void setRetained(boolean retained)
	{
		this.retained = retained;
	}
}

/*
 * XML element that can answer attribute lookups from a positional value list. When indexed, a name
 * is mapped to an index regardless of case and the value at that position is returned. Otherwise
 * the inherited lookup applies.
 */
package ZalraTro;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Row extends XmlElement
{
	private boolean indexed;
	private HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
	private Vector values = new Vector();

	public void setIndexed(boolean indexed)
	{
		this.indexed = indexed;
	}

	public void setColumnIndexes(HashMap<String, Integer> columnIndexes)
	{
		// Keys are lower-cased on copy, so names differing only in case merge into one entry and
		// whichever is copied last wins.
		this.columnIndexes = new HashMap<String, Integer>();
		for (Map.Entry<String, Integer> entry : columnIndexes.entrySet())
			this.columnIndexes.put(entry.getKey().toLowerCase(), entry.getValue());
	}

	public void setValues(Vector values)
	{
		this.values = values;
	}

	@Override
	public String getAttribute(String name)
	{
		Integer index = indexed ? columnIndexes.get(name.toLowerCase()) : null;
		// This falls back when the row is not indexed, the name is unmapped or the index is past
		// the end, as with index 3 over two values.
		if (index == null || index >= values.size())
			return super.getAttribute(name);
		return (String) values.get(index);
	}

	@Override
	public HashMap getMappings()
	{
		return columnIndexes;
	}
}

/*
 * Insertion-ordered map of argument names to string values, where set stores or replaces the value
 * under a name.
 */
package ZalraTro;

import java.util.LinkedHashMap;

public class ArgumentList extends LinkedHashMap<String, String>
{
	public void set(String sName, String sValue)
	{
		put(sName, sValue);
	}
}

/*
 * Read access to connection settings, either one property by name or all of them as a Hashtable.
 */
package ZalraTro;

import java.util.Hashtable;

public interface ConnectionSettings
{
	String getProperty(String name);

	Hashtable getProperties();
}

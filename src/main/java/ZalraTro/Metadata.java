/*
 * requestSettings reads timeout from the context's connection settings, with 60 passed as
 * Utils.parseInt's fallback. tableInfo asks the connection stored under the key connection for a
 * table and converts its ServiceException with ErrorFactory.wrap.
 */
package ZalraTro;

public class Metadata
{
	public static int requestSettings(QueryContext source)
	{
		ConnectionSettings connection = source.getContext();
		return Utils.parseInt(connection.getProperty("timeout"), 60);
	}

	public static TableInfo tableInfo(QueryContext source, String table) throws ProviderException
	{
		try
		{
			return ((ServiceConnection) source.getObject("connection")).getTable(table);
		}
		catch (ServiceException ex)
		{
			throw ErrorFactory.wrap(ex);
		}
	}
}

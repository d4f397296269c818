/*
 * Immutable catalog, schema and name triple; the one-argument constructor leaves catalog and
 * schema null, and SqlServerSession.resolveTableName then leaves them out of the quoted name.
 */
package ZalraTro;

public class TableReference
{
	private final String catalog;
	private final String schema;
	private final String name;

	public TableReference(String catalog, String schema, String name)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public TableReference(String name)
	{
		this(null, null, name);
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}
}

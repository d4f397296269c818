/*
 * Per-query access to named values and connection settings, plus newRow and commitRow for
 * producing rows.
 */
package ZalraTro;

public interface QueryContext
{
	Object getObject(String name);

	String getString(String name);

	ConnectionSettings getContext();

	Row newRow();

	void commitRow() throws ProviderException;
}

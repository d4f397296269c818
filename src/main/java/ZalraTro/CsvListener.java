/*
 * Receives parsed CSV: one addValue call for each field, then endRow once the fields of a row are
 * done.
 */
package ZalraTro;

public interface CsvListener
{
	void addValue(String value);

	void endRow();
}

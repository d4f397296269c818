/*
 * Configurable source that also reports a name.
 */
package ZalraTro;

public interface Operation extends ConfigurableSource
{
	String getName();
}

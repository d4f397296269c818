/*
 * Element with a retained flag that callers can set.
 */
package ZalraTro;

public interface ParsedElement
{
	void setRetained(boolean retained);
}

/*
 * Empty marker interface with no members.
 */
package ZalraTro;

public interface ValueSource
	{
	}

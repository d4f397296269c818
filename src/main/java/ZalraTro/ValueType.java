/*
 * The two value kinds: string and boolean.
 */
package ZalraTro;

public enum ValueType
{
	STRING,
	BOOLEAN
}

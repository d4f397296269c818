/*
 * Three parameter kinds: string, JSON and object.
 */
package ZalraTro;

public enum ParamKind
{
	STRING,
	JSON,
	OBJECT
}

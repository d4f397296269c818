/*
 * Names the SQL set operators, with UNION_ALL kept separate from UNION.
 */
package ZalraTro;

public enum SetOperation
{
	UNION,
	UNION_ALL,
	EXCEPT,
	INTERSECT,
}

/*
 * Kinds of tokens: identifiers, parameters, escape delimiters, brackets, dots and operators.
 */
package ZalraTro;

public enum TokenType
{
	Identifier,
	Null,
	Parameter,
	ESCInitiator,
	ESCTerminator,
	Open,
	Close,
	Dot,
	Operator
}

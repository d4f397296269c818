/*
 * Represents one immutable lexical token: its kind, its text, whether it was quoted, and optional
 * prefix and suffix strings. Shared constants cover the empty identifier, NULL, the ? parameter,
 * escape braces, parentheses, the dot and the operators. Equality and hashing ignore case in the
 * text. The quote flag, prefix and suffix play no part in them.
 */
package ZalraTro;

public final class Token
{
	public final TokenType kind;
	public final String text;
	public final boolean quoted;
	public final String prefix;
	public final String suffix;
	public static final Token EMPTY = new Token("", TokenType.Identifier);
	public static final Token NULL_KEYWORD = new Token("NULL", TokenType.Null);
	public static final Token PARAMETER = new Token("?", TokenType.Parameter);
	public static final Token ESC_OPEN = new Token("{", TokenType.ESCInitiator);
	public static final Token ESC_CLOSE = new Token("}", TokenType.ESCTerminator);
	public static final Token OPEN_PAREN = new Token("(", TokenType.Open);
	public static final Token CLOSE_PAREN = new Token(")", TokenType.Close);
	public static final Token DOT = new Token(".", TokenType.Dot);
	public static final Token EQUALS = new Token("=", TokenType.Operator);
	public static final Token GREATER = new Token(">", TokenType.Operator);
	public static final Token GREATER_EQUAL = new Token(">=", TokenType.Operator);
	public static final Token LESS = new Token("<", TokenType.Operator);
	public static final Token LESS_EQUAL = new Token("<=", TokenType.Operator);
	public static final Token NOT_EQUAL = new Token("!=", TokenType.Operator);
	public static final Token CONCAT = new Token("||", TokenType.Operator);
	public static final Token LESS_GREATER = new Token("<>", TokenType.Operator);
	public static final Token NULL_SAFE_EQUAL = new Token("<=>", TokenType.Operator);
	public static final Token DOUBLE_EQUAL = new Token("==", TokenType.Operator);
	public static final Token PLUS = new Token("+", TokenType.Operator);
	public static final Token MINUS = new Token("-", TokenType.Operator);
	public static final Token MULTIPLY = new Token("*", TokenType.Operator);
	public static final Token DIVIDE = new Token("/", TokenType.Operator);
	public static final Token MODULO = new Token("%", TokenType.Operator);
	public static final Token BANG = new Token("!", TokenType.Operator);
	public static final Token PIPE = new Token("|", TokenType.Operator);

	public Token(String value, TokenType type)
	{
		// Builds an unquoted token with no prefix or suffix.
		this(value, false, null, null, type);
	}

	public Token(String value, boolean isQuoted, String lead, String trailer, TokenType type)
	{
		this.kind = type;
		this.text = value;
		this.quoted = isQuoted;
		this.prefix = lead;
		this.suffix = trailer;
	}

	/**
	 * True for any identifier with empty text, whatever its quote flag, since equals ignores that
	 * flag.
	 */
	public boolean isEmpty()
	{
		return this.equals(EMPTY);
	}

	@Override
	public String toString()
	{
		return this.text;
	}

	/**
	 * Quoted identifiers never match, so isIdentifierNamed("select") is true for SELECT but false
	 * for a quoted "SELECT".
	 */
	public boolean isIdentifierNamed(String sText)
	{
		if (kind != TokenType.Identifier)
		{
			return false;
		}
		else
		{
			if (quoted)
			{
				return false;
			}
			return text.equalsIgnoreCase(sText);
		}
	}

	/**
	 * Hashes the kind and the lower-cased text, so Select and SELECT of the same kind get the same
	 * hash, as equals requires.
	 */
	@Override
	public int hashCode()
	{
		int iHash = 7;

		// case-insensitive on the text, to match equals
		iHash = 97 * iHash + kind.hashCode();
		iHash = 97 * iHash + text.toLowerCase().hashCode();
		return iHash;
	}

	/**
	 * A String argument is compared on text alone, so new Token("=",
	 * TokenType.Operator).equals("=") is true whatever the kind.
	 */
	@Override
	public boolean equals(Object oObj)
	{
		if (oObj instanceof Token)
		{
			Token oToken = (Token) oObj;
			return this.text.equalsIgnoreCase(oToken.text) & oToken.kind == this.kind;
		}
		else if (oObj instanceof String)
		{
			String sStr = (String) oObj;
			return this.text.equalsIgnoreCase(sStr);
		}
		return false;
	}

	public boolean hasText(String sToMatch)
	{
		return this.text.equalsIgnoreCase(sToMatch);
	}

	public boolean matches(Object oToMatch)
	{
		return this.equals(oToMatch);
	}

	public boolean isParameter()
	{
		return this.equals(PARAMETER) || kind == TokenType.Parameter || kind == TokenType.Identifier && text.startsWith("@") && !quoted;
	}
}

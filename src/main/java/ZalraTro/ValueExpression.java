/*
 * A literal value with a type, which toSql renders as SQL text.
 */
package ZalraTro;

public class ValueExpression extends ReportModel
{
	private final ValueType type;
	private final String text;

	public ValueExpression(String text)
	{
		this(ValueType.STRING, text);
	}

	public ValueExpression(ValueType type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public int toInt(int defaultValue)
	{
		return Utils.parseInt(text, defaultValue);
	}

	@Override
	public ValueExpression getValue()
	{
		return this;
	}

	@Override
	public String toSql()
	{
		// Booleans and @-prefixed parameter names pass through unchanged; anything else is
		// single-quoted with embedded quotes doubled, so O'Brien gives 'O''Brien'.
		if (type == ValueType.BOOLEAN || text.startsWith("@"))
			return text;
		return "'" + text.replace("'", "''") + "'";
	}
}

/*
 * Streaming CSV parser whose state carries across feed calls, so input can arrive in chunks.
 * finish flushes the last row. Quoted fields may hold commas, newlines and doubled quotes, and
 * carriage returns outside quotes are dropped.
 */
package ZalraTro;

public class CsvParser
{
	private final CsvListener listener;
	private final StringBuilder field = new StringBuilder();
	private boolean inQuotes;
	/**
	 * Set after a quote inside a quoted field, so the next character decides whether it was an
	 * escaped quote or the closing quote.
	 */
	private boolean quoteSeen;
	private boolean fieldQuoted;
	private int fieldsInRow;

	public CsvParser(CsvListener listener)
	{
		this.listener = listener;
	}

	public void feed(char[] chars, int offset, int length)
	{
		for (int i = offset; i < offset + length; i++)
		{
			char ch = chars[i];
			if (inQuotes)
			{
				if (quoteSeen)
				{
					quoteSeen = false;
					if (ch == '"')
					{
						field.append(ch);
						continue;
					}
					inQuotes = false;
				}
				else
				{
					if (ch == '"')
						quoteSeen = true;
					else
						field.append(ch);
					continue;
				}
			}
			// A quote opens quoting only at the start of an unquoted field. Elsewhere, such as in
			// ab"c, it is kept as text.
			if (ch == '"' && field.length() == 0 && !fieldQuoted)
				inQuotes = fieldQuoted = true;
			else if (ch == ',')
				endField();
			else if (ch == '\n')
				endLine();
			else if (ch != '\r')
				field.append(ch);
		}
	}

	public void finish()
	{
		if (quoteSeen)
			inQuotes = quoteSeen = false;
		endLine();
	}

	private void endField()
	{
		listener.addValue(field.toString());
		field.setLength(0);
		fieldQuoted = false;
		fieldsInRow++;
	}

	private void endLine()
	{
		// Blank lines emit no row, but a line holding just "" still emits one empty field because
		// fieldQuoted is set.
		if (fieldsInRow == 0 && field.length() == 0 && !fieldQuoted)
			return;
		endField();
		listener.endRow();
		fieldsInRow = 0;
	}
}

/*
 * Parses separator-delimited name=value text into a Vector of NameValuePair and searches that
 * Vector by case-insensitive key. A two-state scanner slices each name and value through
 * sliceTrimmed. When a name marks a numbered part, mergeWildcards groups the parts that share the
 * text before '*', orders them by partNumber and joins them through combineValues, which
 * percent-decodes the joined text.
 */
package ZalraTro;

import java.util.Vector;

class NameValuePair
{
    private String key = "";
    private String value = "";

	/**
	 * Skips whitespace at both ends if asked, then drops at most one leading and one trailing
	 * double quote, so a value made of a single quote becomes empty.
	 */
	private static String sliceTrimmed(char[] chars, int start, int end, boolean trim, boolean unquote)
	{
		if(trim)
		{
			while(start < (chars.length) && (Character.isWhitespace(chars[start])))
				start++;
			while(end > start && (Character.isWhitespace(chars[end-1])))
				end--;
		}

		if(unquote)
		{
			if(start < end && chars[start] == '"')
				start++;
			if(start < end && chars[end-1] == '"')
				end--;
		}

		return (new String(chars, start, end - start));
	}
	
	public static Vector parse(String text)
	throws ParseException
	{
		return(parseWithSeparator(text, ';'));
	}

	public static Vector parseWithSeparator(String text, char separator)
	throws ParseException
	{
		Vector results = new Vector();
		boolean hasWildcards = false;
		// State 0 reads a name up to '=', and state 1 reads a value up to an unquoted separator;
		// text between separators with no '=' is dropped, so "flag;a=1" yields only a=1.
		int state = 0;
		String name = "";
		String value = "";
		boolean inQuotes = false;
		char chars[] = new char[0];
	
		if (text != null && text.length () > 0) // check if there was a parm string
			chars = text.toCharArray ();
	
		int pos = 0;
		int start = 0;
		for(; pos < chars.length; pos++)
		{
			char ch = chars[pos];
			switch(state)
			{
			case 0:
				if(ch == separator)
					start = pos + 1;
				else if(ch == '=')
				{
					name = sliceTrimmed(chars, start, pos, true, false);
					start = pos + 1;
					state = 1;
					// Only names ending in '*' or containing "*0" turn merging on, so a lone "x*1"
					// stays unmerged.
					if(name.endsWith("*") || (name.contains("*0")))
						hasWildcards = true;
				}
				break;
			case 1:
				// Quotes only decide whether a separator counts, so b="x;y" yields the single
				// value x;y once sliceTrimmed strips the outer quotes.
				if(ch == '"')
					inQuotes = !inQuotes;
				else if(ch == separator && !inQuotes)
				{
					value = sliceTrimmed(chars, start, pos, true, true);
					results.addElement(new NameValuePair(name, value));
					start = pos + 1;
					state = 0;
				}
				break;
			}
		}
		// Flushes a value that runs to the end of the text with no closing separator; a trailing
		// name with no '=' is discarded.
		if(state == 1)
		{
			value = sliceTrimmed(chars, start, pos, true, true);
			results.addElement(new NameValuePair(name, value));
		}
		if(hasWildcards)
			results = mergeWildcards(results);
		return(results);
	}

	private static Vector mergeWildcards(Vector pairs)
	{
		Vector merged = new Vector();
		while(pairs.size() > 0)
		{
			NameValuePair nvp = (NameValuePair) pairs.get(0);
			// A key without '*' passes straight through; otherwise every remaining pair whose
			// stripped key equals this prefix, starred or not, is removed into one group and
			// replaced by a single merged pair.
			if(!(nvp.key.contains("*")))
			{
				merged.add(nvp);
				pairs.removeElementAt(0);
			}
			else
			{
				String prefix = stripWildcard(nvp.key);
				Vector group = new Vector();
				for(int idx = 0, size = pairs.size (); idx < size; idx++)
				{
					if((prefix.equals(stripWildcard(((NameValuePair) pairs.get(idx)).key))))
					{
						group.add(pairs.get (idx));
						// Stepping idx and size back makes the loop recheck the element that
						// shifted into the removed slot.
						pairs.removeElementAt(idx);
						size--;
						idx--;
					}
				}
				sortByKey(group);
				merged.add(new NameValuePair(prefix, combineValues(group)));
			}
		}
		return(merged);
	}

	private static String stripWildcard(String name)
	{
		String result = name;
		int idx = name.indexOf('*');
		// Requiring idx > 0 leaves a key that starts with '*' unchanged.
		if(idx > 0)
			result = name.substring(0, idx);
		return (result);
	}

	private static void sortByKey(Vector list)
	{
		for(int i = 0; i < (list.size() - 1); i++)
		{
			for(int j = i + 1; j < list.size (); j++)
			{
				if(partNumber(((NameValuePair) list.get(i)).getKey()) > partNumber(((NameValuePair) list.get(j)).getKey()))
				{
					Object tmp = list.get(i);
					list.setElementAt(list.get(j), i);
					list.setElementAt(tmp, j);
				}
			}
		}
	}

	private static int partNumber(String key)
	{
		// Uses the text after the first '*' with any further '*' removed, so "title*1*" gives "1";
		// 0 is passed as the second argument to Utils.parseInt.
		return(Utils.parseInt(key.substring(key.indexOf('*') + 1).replace("*", ""), 0));
	}

	private static String combineValues(Vector parts)
	{
		String text = "";
		int quoteStart = 0;
		String prefix = "";
		int idx;

		for(idx = 0; idx < parts.size(); idx++)
			text += ((NameValuePair) parts.get(idx)).getValue();
		// When the joined text holds two single quotes, the text before the first becomes a
		// literal prefix and only the text after the second is converted to bytes and decoded.
		quoteStart = text.indexOf('\'', 0);
		idx = text.indexOf('\'', quoteStart + 1);
		if((quoteStart >= 0) && (idx > quoteStart))
		{
			prefix = text.substring(0, quoteStart);
			text.substring(quoteStart + 1, idx);
			text = text.substring(idx + 1);
		}
	
		byte bytes[] = Codec.toBytes(text);
		DecodeBuffer buffer = new DecodeBuffer();
		buffer.appendText(prefix);
		idx = 0;
		while(idx < bytes.length)
		{
			byte b;
			
			b = bytes[idx++];
			// '%' introduces a two-character hex escape
			if(b == '%')
			{
				// The two characters after '%' form one byte and are skipped, so "a%2Fb" yields
				// three bytes.
				b = ByteCodec.hexToByte(bytes, idx);
				idx += 2;
			}
			buffer.appendByte(b);
		}
		text = buffer.getString();
		return(text);
	}

	public static boolean hasKey(Vector pairs, String name)
	{
		for(int idx = 0; idx < pairs.size (); idx++)
		{
			if(((NameValuePair) pairs.elementAt(idx)).matchesKey(name))
				return(true);
		}
		return(false);
	}

	public static String findValue(Vector pairs, String name)
	{
		String result = "";
		int idx = 0;
		for(; idx < pairs.size (); idx++)
		{
			NameValuePair nvp = (NameValuePair) pairs.elementAt(idx);
			if(nvp.matchesKey(name))
			{
				result = nvp.getValue();
				break;
			}
		}
		return(result);
	}

	public NameValuePair(String newKey, String newValue)
	{
		key = newKey;
		value = newValue;
	}
	
	public String getKey()
	{
		return(key);
	}

	public String getValue()
	{
		return(value);
	}

	public boolean matchesKey(String name)
	{
		return(name.equalsIgnoreCase(key));
	}

	public String toString()
	{
		return(key + "=\"" + value + "\"");
	}
}

// end of class

/*
 * Stateless static helpers for null-tolerant string tests, splitting, lenient parsing, placeholder
 * formatting, escaping, exception text and copying attributes onto XmlElement objects.
 */
package ZalraTro;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Utils
{
	public static boolean isEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	public static String defaultIfEmpty(String text, String defaultValue)
	{
		return isEmpty(text) ? defaultValue : text;
	}

	public static String nullToEmpty(String text)
	{
		return text == null ? "" : text;
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		// Two nulls count as equal; a null compared with a non-null does not.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean containsIgnoreCase(String text, String part)
	{
		return containsText(text, part, true);
	}

	public static boolean containsText(String text, String part, boolean ignoreCase)
	{
		// A null on either side is never a match and raises no exception.
		if (text == null || part == null)
			return false;
		return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
	}

	public static boolean startsWith(String text, String prefix, boolean ignoreCase)
	{
		// regionMatches returns false when the prefix is longer than the text.
		return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static String[] split(String text, boolean trim, String separator)
	{
		if (text == null)
			return null;
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		// The loop runs until start passes the end: with "," as separator, "a,,b," visits "a", "",
		// "b" and "" at starts 0, 2, 3 and 5, drops the empty parts and returns [a, b].
		while (start <= text.length())
		{
			int end = text.indexOf(separator, start);
			if (end < 0)
				end = text.length();
			String part = text.substring(start, end);
			if (trim)
				part = part.trim();
			if (part.length() > 0)
				parts.add(part);
			start = end + separator.length();
		}
		return parts.toArray(new String[0]);
	}

	public static int parseInt(String text, int defaultValue)
	{
		try
		{
			// Trimming lets " 42 " parse; null text and a bad number both land in the catch and
			// give the default.
			return Integer.parseInt(text.trim());
		}
		catch (RuntimeException ex)
		{
			return defaultValue;
		}
	}

	public static boolean parseBoolean(String text, boolean defaultValue)
	{
		if (isEmpty(text))
			return defaultValue;
		// Only "true" in any case or "1" counts as true, so "yes" and "0" both give false; only
		// empty text returns the default.
		return text.trim().equalsIgnoreCase("true") || text.trim().equals("1");
	}

	public static String urlEncode(String text)
	{
		// Uses form encoding in UTF-8, so a space becomes '+'.
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	public static String asString(Object value)
	{
		return value == null ? "" : value.toString();
	}

	public static String toText(long value)
	{
		return Long.toString(value);
	}

	public static String format(String pattern, Object[] args)
	{
		String result = pattern;
		// Placeholders are replaced in index order on the running result, so args {"{1}", "x"}
		// turn "{0}" into "{1}" and then into "x"; a placeholder with no matching argument stays
		// as written.
		for (int i = 0; args != null && i < args.length; i++)
			result = result.replace("{" + i + "}", asString(args[i]));
		return result;
	}

	public static String escape(String text)
	{
		StringBuilder sb = new StringBuilder();
		// Each listed character becomes a backslash escape, so a quote in it's becomes \' and a
		// newline becomes the two characters \n; other characters pass through.
		for (char ch : text.toCharArray())
		{
			switch (ch)
			{
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	public static boolean isValidName(String name)
	{
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	public static String messageOf(Throwable t)
	{
		// Falls back to the simple class name when the message is null, so the result is never
		// null.
		return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
	}

	public static String nameOf(Object o)
	{
		return o.getClass().getSimpleName();
	}

	public static String stackTraceOf(Throwable t)
	{
		StringBuilder trace = new StringBuilder();
		// Only this throwable's own frames are listed; its causes are not followed.
		for (StackTraceElement frame : t.getStackTrace())
			trace.append("\tat ").append(frame).append(System.lineSeparator());
		return trace.toString();
	}

	public static String canonicalPath(String path) throws IOException
	{
		return new File(path).getCanonicalPath();
	}

	public static String toCacheKey(String path)
	{
		return path.replace('\\', '/');
	}

	public static DateTime toDateTime(String text, DateTime defaultValue, String timeZone) throws ServiceException
	{
		return isEmpty(text) ? defaultValue : DateTime.parse(text, timeZone);
	}

	public static void apply(Hashtable config, XmlElement element, boolean overwrite)
	{
		if (config == null)
			return;
		Enumeration keys = config.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// With overwrite false, config only fills attributes the element does not have yet.
			if (overwrite || element.getAttribute(key) == null)
				element.setAttribute(key, asString(config.get(key)));
		}
	}

	public static void copyAttributes(XmlElement from, XmlElement to, boolean overwrite)
	{
		for (String name : from.getNames())
		{
			// The same rule as apply: attributes already on the target survive unless overwrite is
			// true.
			if (overwrite || to.getAttribute(name) == null)
				to.setAttribute(name, from.getAttribute(name));
		}
	}
}

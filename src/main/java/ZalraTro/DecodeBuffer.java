/*
 * Collects bytes to decode as one string. The first appendText call sets the charset name instead
 * of adding text, later text is encoded in that charset, and getString decodes everything with it,
 * or UTF-8 when the name is empty.
 */
package ZalraTro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class DecodeBuffer
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private String charset;

	void appendText(String text)
	{
		if (charset == null)
			charset = text;
		else
			bytes.writeBytes(text.getBytes(charset()));
	}

	void appendByte(byte b)
	{
		bytes.write(b);
	}

	String getString()
	{
		return new String(bytes.toByteArray(), charset());
	}

	private Charset charset()
	{
		return Utils.isEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset);
	}
}

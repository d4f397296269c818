/*
 * Decodes UTF-8 that arrives in chunks, replacing malformed input; getText hands back and clears
 * the text decoded so far.
 */
package ZalraTro;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class TextDecoder
{
	private final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private final StringBuilder text = new StringBuilder();
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public void write(byte[] data)
	{
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + data.length);
		in.put(pending).put(data).flip();
		CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
		decoder.decode(in, out, false);
		out.flip();
		text.append(out);
		// Bytes of a character split across chunks stay unread in in, so keeping them puts them
		// ahead of the next write's data.
		pending = in;
	}

	public String getText()
	{
		String result = text.toString();
		text.setLength(0);
		return result;
	}
}

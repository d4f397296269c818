/*
 * Encodes text as UTF-8 bytes, and null text throws NullPointerException.
 */
package ZalraTro;

import java.nio.charset.StandardCharsets;

class Codec
{
	static byte[] toBytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}
}

/*
 * Parses two ASCII hex digits at the offset into one byte, so "ff" becomes -1 after the narrowing
 * cast.
 */
package ZalraTro;

class ByteCodec
{
	static byte hexToByte(byte[] bytes, int offset)
	{
		return (byte) Integer.parseInt(new String(bytes, offset, 2), 16);
	}
}

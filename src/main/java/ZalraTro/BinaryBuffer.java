/*
 * Byte buffer that works in one direction, chosen by the constructor: the no-argument form writes
 * to a growing output and the array form reads from the given bytes. Integers are stored in a
 * variable-length format of seven bits per byte, with the low bits first.
 */
package ZalraTro;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class BinaryBuffer
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteBuffer in;

	public BinaryBuffer()
	{
		in = null;
	}

	public BinaryBuffer(byte[] aBytes)
	{
		in = ByteBuffer.wrap(aBytes);
	}

	public void writeInt(int iValue)
	{
		// While higher bits remain, each byte holds the low seven bits with its top bit set, so
		// 300 becomes 0xAC then 0x02. Because the shift is unsigned, a negative value takes five
		// bytes.
		while ((iValue & ~0x7F) != 0)
		{
			out.write((iValue & 0x7F) | 0x80);
			iValue >>>= 7;
		}
		out.write(iValue);
	}

	public int readInt()
	{
		int iValue = 0;
		for (int iShift = 0; ; iShift += 7)
		{
			byte b = in.get();
			iValue |= (b & 0x7F) << iShift;
			// A byte with its top bit clear is the last one, so reading 0xAC, 0x02 gives 44 + (2
			// << 7) = 300.
			if (b >= 0)
				return iValue;
		}
	}

	public void writeBytes(byte[] aBytes)
	{
		out.writeBytes(aBytes);
	}

	public byte[] readBytes(int iLength)
	{
		byte[] aBytes = new byte[iLength];
		in.get(aBytes);
		return aBytes;
	}

	public byte[] toByteArray()
	{
		return out.toByteArray();
	}
}

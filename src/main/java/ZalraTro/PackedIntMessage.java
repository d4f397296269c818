/*
 * Carries one int as a message body, written through BinaryBuffer under fixed type 8 and read back
 * after the base deserialize.
 */
package ZalraTro;

class PackedIntMessage extends Message
{
	private int value = 0;

	public void setValue(int iValue)
	{
		value = iValue;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public byte[] serialize()
	{
		BinaryBuffer oBuffer = new BinaryBuffer();
		oBuffer.writeInt(value);
		setType(8);
		setBody(oBuffer.toByteArray());
		return super.serialize();
	}

	@Override
	public void deserialize(byte[] aBytes)
	{
		super.deserialize(aBytes);
		value = new BinaryBuffer(getBody()).readInt();
	}
}

/*
 * Typed message with a byte body that serializes as a varint type, a varint body length and the
 * raw body bytes. deserialize reads the same layout back.
 */
package ZalraTro;

class Message
{
	private int type;
	private byte[] body = new byte[0];

	public void setType(int iType)
	{
		type = iType;
	}

	public int getType()
	{
		return type;
	}

	public void setBody(byte[] aBody)
	{
		body = aBody;
	}

	public byte[] getBody()
	{
		return body;
	}

	public byte[] serialize()
	{
		BinaryBuffer oBuffer = new BinaryBuffer();
		oBuffer.writeInt(type);
		// The length prefix tells deserialize how many bytes to read, so type 1 with a 3-byte body
		// serializes to 01 03 followed by those 3 bytes.
		oBuffer.writeInt(body.length);
		oBuffer.writeBytes(body);
		return oBuffer.toByteArray();
	}

	public void deserialize(byte[] aBytes)
	{
		BinaryBuffer oBuffer = new BinaryBuffer(aBytes);
		type = oBuffer.readInt();
		body = oBuffer.readBytes(oBuffer.readInt());
	}
}

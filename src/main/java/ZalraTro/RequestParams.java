/*
 * Builds a JSON object from assignments to slash paths, creating intermediate objects and arrays
 * as needed. A value of kind OBJECT is parsed as JSON; any other kind is stored as a string.
 * toString gives the compact JSON text.
 */
package ZalraTro;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

public class RequestParams
{
	private final ObjectNode json = JsonReader.MAPPER.createObjectNode();

	public void set(String path, String value, ParamKind kind) throws ServiceException
	{
		JsonNode node;
		try
		{
			node = kind == ParamKind.OBJECT ? JsonReader.MAPPER.readTree(value) : TextNode.valueOf(value);
		}
		catch (JsonProcessingException ex)
		{
			throw ErrorFactory.wrap(ex);
		}
		// After the /json prefix is stripped, the path must begin with a slash and be non-empty.
		// /json/a/b gives the segments a and b, while an empty path makes substring throw.
		String[] segments = JsonReader.normalize(path).substring(1).split("/");
		JsonNode parent = json;
		for (int i = 0; i < segments.length; i++)
		{
			String segment = segments[i];
			int bracket = segment.indexOf('[');
			String name = bracket < 0 ? segment : segment.substring(0, bracket);
			boolean last = i == segments.length - 1;
			if (bracket < 0)
			{
				// A final plain segment replaces any existing field of that name.
				if (last)
					((ObjectNode) parent).set(name, node);
				else
					parent = child(parent, name, false);
				continue;
			}
			// Here the bracket index is 0-based, unlike JsonReader.resolve, so items[2] addresses
			// the third element.
			ArrayNode array = (ArrayNode) child(parent, name, true);
			int index = Integer.parseInt(segment.substring(bracket + 1, segment.length() - 1));
			// Missing slots are padded with empty objects, or with the value node itself when this
			// is the last segment, before the set below.
			while (array.size() <= index)
				array.add(last ? node : JsonReader.MAPPER.createObjectNode());
			if (last)
				array.set(index, node);
			parent = array.get(index);
		}
	}

	/**
	 * An existing child is returned as is; only a missing one is created, as an array or an object
	 * depending on the flag.
	 */
	private static JsonNode child(JsonNode parent, String name, boolean array)
	{
		ObjectNode object = (ObjectNode) parent;
		if (!object.has(name))
			object.set(name, array ? JsonReader.MAPPER.createArrayNode() : JsonReader.MAPPER.createObjectNode());
		return object.get(name);
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}

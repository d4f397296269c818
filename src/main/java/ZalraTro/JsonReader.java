/*
 * Reads a JSON document and turns the nodes found at scope paths into rows: a scope holding an
 * array yields one row per element. Each row can take every field, with nested objects flattened
 * using underscore prefixes, plus fields picked by three path-to-name tables: mapping, renames and
 * links. The one-argument parse keeps plain Row objects. The four-argument parse creates each row
 * through the QueryContext and commits it. Paths are slash-separated with an optional /json prefix
 * and 1-based [n] indexes, and naming a field on an array steps into its first element.
 */
package ZalraTro;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class JsonReader
{
	/**
	 * Shared by this class, DocumentInitializer and RequestParams.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper();

	private QueryContext context;
	private Hashtable mapping = new Hashtable();
	private Hashtable renames = new Hashtable();
	private Hashtable aggregates = new Hashtable();
	private ArrayList scopes = new ArrayList();
	private boolean includeAll;
	private ArrayList<XmlElement> elements = new ArrayList<XmlElement>();
	/**
	 * The last parsed document. Absolute mapped paths resolve against it, and DocumentParser
	 * selects from it.
	 */
	protected JsonNode root;

	public JsonReader()
	{
	}

	/**
	 * A context is needed for the four-argument parse, which calls newRow and commitRow on it.
	 */
	public JsonReader(QueryContext context)
	{
		this.context = context;
	}

	public void setAggregates(Hashtable aggregates)
	{
		this.aggregates = aggregates;
	}

	public void setRenames(Hashtable renames)
	{
		this.renames = renames;
	}

	/**
	 * A null mapping becomes an empty table, but scopes is stored as given and must not be null
	 * when parse runs.
	 */
	public void configure(Hashtable mapping, ArrayList scopes, boolean includeAll)
	{
		this.mapping = mapping == null ? new Hashtable() : mapping;
		this.scopes = scopes;
		this.includeAll = includeAll;
	}

	public ArrayList<XmlElement> getElements()
	{
		return elements;
	}

	public void parse(String json) throws ProviderException
	{
		collect(json, new Hashtable(), scopes, false);
	}

	/**
	 * includeAll set here stays in effect for later parse calls.
	 */
	public void parse(String json, Hashtable links, ArrayList scopes, boolean includeAll) throws ProviderException
	{
		this.includeAll = includeAll;
		collect(json, links, scopes, true);
	}

	/**
	 * elements is never cleared here, so rows from successive parse calls accumulate.
	 */
	private void collect(String json, Hashtable links, ArrayList scopes, boolean push) throws ProviderException
	{
		root = readTree(json);
		for (Object scope : scopes)
		{
			String path = normalize((String) scope);
			JsonNode node = resolve(root, path);
			// A scope that is missing from the document is skipped without error.
			if (node == null)
				continue;
			if (node.isArray())
			{
				// An empty array produces no rows.
				for (JsonNode item : node)
					addRow(item, path, links, push);
			}
			else
				addRow(node, path, links, push);
		}
	}

	static JsonNode readTree(String json) throws ProviderException
	{
		try
		{
			return MAPPER.readTree(json);
		}
		catch (JsonProcessingException ex)
		{
			// Malformed JSON becomes code 262146 in the HTTP category with Jackson's original
			// message.
			throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Invalid JSON response: {0}", new Object[]{ex.getOriginalMessage()});
		}
	}

	private void addRow(JsonNode node, String path, Hashtable links, boolean push) throws ProviderException
	{
		XmlElement row = push ? context.newRow() : new Row();
		if (includeAll)
			addFields(row, node, path, "");
		addMapped(row, mapping, node, path);
		addMapped(row, renames, node, path);
		addMapped(row, links, node, path);
		elements.add(row);
		if (push)
			context.commitRow();
	}

	private void addFields(XmlElement row, JsonNode node, String path, String prefix)
	{
		Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
		while (fields.hasNext())
		{
			Map.Entry<String, JsonNode> field = fields.next();
			String fieldPath = path + "/" + field.getKey();
			// An aggregate key matches with or without the /json prefix. For scope /items and
			// field tags, both /json/items/tags and /items/tags are checked, and a match stores
			// the raw JSON text instead of expanding it.
			if (aggregates.containsKey("/json" + fieldPath) || aggregates.containsKey(fieldPath))
				row.setAttribute(prefix + field.getKey(), field.getValue().toString());
			else if (field.getValue().isObject())
				addFields(row, field.getValue(), fieldPath, prefix + field.getKey() + "_");
			else
				addValue(row, prefix + field.getKey(), field.getValue());
		}
	}

	private void addMapped(XmlElement row, Hashtable paths, JsonNode node, String path)
	{
		Enumeration keys = paths.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String target = normalize(key);
			// A target inside the scope is resolved relative to the row's node. For example, scope
			// /items with key /json/items/id resolves /id on each element. Other targets resolve
			// from the document root and give the same value on every row.
			JsonNode value = target.startsWith(path + "/") ? resolve(node, target.substring(path.length())) : resolve(root, target);
			if (value != null)
				addValue(row, (String) paths.get(key), value);
		}
	}

	private static void addValue(XmlElement row, String name, JsonNode value)
	{
		// An empty array or an array of scalars adds each element as a separate value. An array of
		// objects is stored as JSON text, and JSON null adds nothing.
		if (value.isArray() && (value.size() == 0 || value.get(0).isValueNode()))
		{
			for (JsonNode item : value)
				row.addValue(name, item.asText());
		}
		else if (!value.isNull())
			row.setAttribute(name, value.isValueNode() ? value.asText() : value.toString());
	}

	/**
	 * /json/a gives /a, while /json, /json/ and / all give the empty path.
	 */
	static String normalize(String path)
	{
		String result = path.startsWith("/json") ? path.substring(5) : path;
		return result.equals("/") ? "" : result;
	}

	/**
	 * Empty segments are skipped, and once a step finds nothing the result stays null. [1] selects
	 * index 0, [0] or an index past the end gives null, and non-numeric brackets throw
	 * NumberFormatException.
	 */
	static JsonNode resolve(JsonNode node, String path)
	{
		for (String segment : normalize(path).split("/"))
		{
			if (segment.isEmpty() || node == null)
				continue;
			if (segment.startsWith("["))
				node = node.get(Integer.parseInt(segment.substring(1, segment.length() - 1)) - 1);
			else
				node = (node.isArray() && node.size() > 0 ? node.get(0) : node).get(segment);
		}
		return node;
	}
}

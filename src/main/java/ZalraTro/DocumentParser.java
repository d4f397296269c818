/*
 * Parses a JSON string with JsonReader's mapper, picks one node by a slash path and keeps its
 * text. setXPath must be called before parse, because parse resolves that path and a null path
 * fails inside normalize. The parsed tree is dropped after parse unless setBuildDom(true) was
 * called.
 */
package ZalraTro;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.Vector;

public class DocumentParser extends JsonReader
{
	private boolean buildDom;
	private Vector options = new Vector();
	private String input;
	private String xpath;
	private String text;

	public void setBuildDom(boolean buildDom)
	{
		this.buildDom = buildDom;
	}

	public void config(String settings) throws ServiceException
	{
		options.addAll(NameValuePair.parse(settings));
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	public void setXPath(String xpath)
	{
		this.xpath = xpath;
	}

	public void parse() throws ParserException
	{
		try
		{
			// JSON errors from readTree are rethrown as ParserException with the same message and
			// the original as cause.
			root = readTree(input);
		}
		catch (ProviderException ex)
		{
			throw new ParserException(ex.getMessage(), ex);
		}
		selectXPath(xpath);
		// With root cleared, later selectXPath calls return false, so building the DOM is what
		// allows other paths to be selected.
		if (!buildDom)
			root = null;
	}

	/**
	 * A missing or JSON-null node returns false and leaves xpath and text unchanged. A scalar
	 * gives its plain text and a container its JSON; for example, /json/a/b on {"a":{"b":5}} gives
	 * 5.
	 */
	public boolean selectXPath(String path)
	{
		JsonNode node = root == null ? null : resolve(root, path);
		if (node == null || node.isMissingNode() || node.isNull())
			return false;
		xpath = path;
		text = node.isValueNode() ? node.asText() : node.toString();
		return true;
	}

	public String getText()
	{
		return text;
	}
}

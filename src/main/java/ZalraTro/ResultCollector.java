/*
 * Gathers the elements passed to handle and hands them out in batches through drainResults.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.List;

public class ResultCollector implements ElementHandler
{
	private List<XmlElement> data = new ArrayList<XmlElement>();
	private int count = 0;

	@Override
	public void handle(XmlElement oElement) throws ServiceException
	{
		((ParsedElement) oElement).setRetained(true);
		data.add(oElement);
		count++;
	}

	/**
	 * Returns the current list and starts a new one, so each element is returned only once.
	 */
	public List<XmlElement> drainResults()
	{
		List<XmlElement> result = data;
		data = new ArrayList<XmlElement>();
		return result;
	}
}

/*
 * Carries one query request. Parameters are stored as attributes of an XmlElement, named objects
 * sit in a table, and finished rows are either collected or handed to a listener. execute creates
 * a child request whose object lookups go to the root and whose rows go to the given listener, and
 * each commit also copies the child's current row up to the parent. newRow must come before
 * commitRow, because commitRow sends whatever row newRow made last.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class XmlRequest implements QueryContext
{
	private final XmlRequest parent;
	private final XmlElement document;
	private final ResultListener listener;
	private final Hashtable<String, Object> objects = new Hashtable<String, Object>();
	private final List<XmlElement> rows = new ArrayList<XmlElement>();
	private XmlElement current;

	public XmlRequest()
	{
		this(null, new XmlElement(), null);
	}

	private XmlRequest(XmlRequest parent, XmlElement document, ResultListener listener)
	{
		this.parent = parent;
		this.document = document;
		this.listener = listener;
	}

	public void setObject(String name, Object value)
	{
		objects.put(name, value);
	}

	@Override
	public Object getObject(String name)
	{
		// Lookups always climb to the root, so getObject never sees objects set on a child.
		return parent != null ? parent.getObject(name) : objects.get(name);
	}

	public String getParameter(String name)
	{
		return document.getAttribute(name);
	}

	public void setParameter(String name, String value)
	{
		document.setAttribute(name, value);
	}

	@Override
	public String getString(String name)
	{
		return getParameter(name);
	}

	public XmlElement getDocument()
	{
		return document;
	}

	public Hashtable getConfig()
	{
		ConnectionSettings connection = getContext();
		return connection == null ? new Hashtable() : connection.getProperties();
	}

	@Override
	public ConnectionSettings getContext()
	{
		return (ConnectionSettings) getObject("connection");
	}

	public XmlElement createElement()
	{
		return new XmlElement();
	}

	public void execute(ConfigurableSource source, XmlElement element, ResultListener resultListener) throws ServiceException
	{
		// Clears the next-page marker on this request before the source runs.
		document.setAttribute("rows@next", null);
		source.configure(new XmlRequest(this, element, resultListener));
	}

	public XmlElement[] executeAndFetch(ConfigurableSource source, XmlElement element) throws ServiceException
	{
		ResultCollector collector = new ResultCollector();
		execute(source, element, collector::handle);
		return collector.drainResults().toArray(new XmlElement[0]);
	}

	@Override
	public Row newRow()
	{
		Row row = new Row();
		current = row;
		return row;
	}

	@Override
	public void commitRow() throws ProviderException
	{
		if (listener == null)
		{
			rows.add(current);
			return;
		}
		// Before the listener runs, the row is also recorded as the parent's current row; a
		// ServiceException from the listener is rethrown through ErrorFactory.wrap.
		parent.current = current;
		try
		{
			listener.onPageResult(current);
		}
		catch (ServiceException ex)
		{
			throw ErrorFactory.wrap(ex);
		}
	}

	public List<XmlElement> getRows()
	{
		return rows;
	}
}

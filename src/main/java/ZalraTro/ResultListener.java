/*
 * Receives each page of results as an XML element and may fail with a ServiceException.
 */
package ZalraTro;

public interface ResultListener
{
	void onPageResult(XmlElement element) throws ServiceException;
}

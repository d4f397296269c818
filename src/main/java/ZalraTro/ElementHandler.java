/*
 * Callback that receives one XmlElement at a time and may fail with ServiceException.
 */
package ZalraTro;

public interface ElementHandler
{
	void handle(XmlElement element) throws ServiceException;
}

/*
 * Interface for types configured from an XML request, where configuration may fail with a
 * ServiceException.
 */
package ZalraTro;

public interface ConfigurableSource
{
	void configure(XmlRequest request) throws ServiceException;
}

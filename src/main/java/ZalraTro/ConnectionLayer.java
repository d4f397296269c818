/*
 * One link in a chain of connection layers, where getNext returns the following layer.
 */
package ZalraTro;

public interface ConnectionLayer
{
	ConnectionLayer getNext();
}

/*
 * Connection node that exposes the first layer of a chain walked through ConnectionLayer.getNext.
 */
package ZalraTro;

public interface LayeredConnection extends ConnectionNode
{
	ConnectionLayer getFirstLayer();
}

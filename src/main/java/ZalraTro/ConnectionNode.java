/*
 * Public interface that declares no methods and is extended by LayeredConnection.
 */
package ZalraTro;

public interface ConnectionNode
{
}

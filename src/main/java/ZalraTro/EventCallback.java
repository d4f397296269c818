/*
 * Receives a named event together with its argument list and one extra object.
 */
package ZalraTro;

public interface EventCallback
{
	void fire(String sEvent, ArgumentList oArgs, Object oExtra);
}

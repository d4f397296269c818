/*
 * Holds the event name constant used for log events.
 */
package ZalraTro;

public class EventNames
{
	public static final String logEvent = "Log";
}

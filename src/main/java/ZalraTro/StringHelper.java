/*
 * Thin delegates to Utils, plus a timed wait on a monitor.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.Arrays;

public class StringHelper
{
	public static boolean isNullOrEmpty(String text)
	{
		return Utils.isEmpty(text);
	}

	public static String defaultIfEmpty(String text, String defaultValue)
	{
		return Utils.defaultIfEmpty(text, defaultValue);
	}

	public static int toInt(String text, int defaultValue)
	{
		return Utils.parseInt(text, defaultValue);
	}

	public static String format(String pattern, String[] args)
	{
		return Utils.format(pattern, args);
	}

	public static String errorMessage(Exception ex)
	{
		return Utils.messageOf(ex);
	}

	public static ArrayList<String> split(String text, boolean trim, String separator)
	{
		// A null input gives an empty list rather than null, and the result is a mutable copy of
		// the split parts.
		return text == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(Utils.split(text, trim, separator)));
	}

	public static void waitFor(Object monitor, long millis, boolean interruptible) throws ServiceException
	{
		synchronized (monitor)
		{
			try
			{
				// wait needs the monitor's lock, hence the synchronized block; it can return early
				// on notify, and zero millis waits until notified.
				monitor.wait(millis);
			}
			catch (InterruptedException ex)
			{
				// The interrupt flag is restored; when interruptible is false the method simply
				// returns.
				Thread.currentThread().interrupt();
				if (interruptible)
					throw new ServiceException("Interrupted", "The wait was interrupted.");
			}
		}
	}
}

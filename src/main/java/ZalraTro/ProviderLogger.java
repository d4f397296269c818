/*
 * Sends log entries to two optional outputs: an event callback, given script, type, message and
 * timestamp arguments, and a static java.util.logging logger shared by all instances. logThrowable
 * writes an error entry with the message and exception text. It then writes a debug entry holding
 * the stack trace of the throwable and of each cause.
 */
package ZalraTro;

import java.util.logging.Logger;

public class ProviderLogger
{
	public static String PROVIDER_NAME = "Google Campaign Manager 360 Data Provider";
	private static Logger logger = null;
	private EventCallback sink = null;

	ProviderLogger(EventCallback callback)
	{
		this.sink = callback;
	}

	public void logException(String sClass, Exception ex)
	{
		logThrowable(sClass, null, ex);
	}

	public void logThrowable(String sClass, String sMessage, Throwable t)
	{
		String sContent = "";
		if (sMessage != null)
			sContent += sMessage + " \n";
		// Ignored exceptions return before anything is logged, even a supplied message.
		if (t instanceof IgnoredException)
			return;
		else if (t instanceof DetailedException)
		{
			DetailedException err = (DetailedException) t;
			sContent += err.getErrorCode() + ": " + err.getMessage() + " \n" + err.getDetails();
		}
		else if (t instanceof ServiceException)
		{
			ServiceException err = (ServiceException) t;
			sContent += err.getErrorCode() + ": " + err.getMessage();
		}
		else
		{
			sContent += ThrowableFormatter.format(t);
		}
		writeLog(sClass, "error", sContent);

		String sTrace = Utils.stackTraceOf(t);

		Throwable currentException = t;

		// Walks the cause chain to its end, appending each cause's message and trace; t must be
		// non-null, since it is dereferenced here.
		while (currentException.getCause() != null)
		{
			currentException = currentException.getCause();
			sTrace += System.getProperty("line.separator");
			sTrace += "InnerException: " + currentException.getMessage() + System.getProperty("line.separator");
			sTrace += Utils.stackTraceOf(currentException);
		}

		writeLog(sClass, "debug", "StackTrace: " + sTrace);
	}

	public void logInfo(String sClass, String sMessage)
	{
		writeLog(sClass, "info", sMessage);
	}

	public void writeLog(String sClass, String sType, String sMessage)
	{
		if ((sMessage == null) || (sMessage.length() <= 0))
			return;

		// Normalises the name to a ~-rooted path: a\b becomes ~/a/b, /a becomes ~/a, a name
		// starting with ~ is kept, and a null class gives ~/.
		String sName = Utils.nullToEmpty(sClass).replaceAll("\\\\", "/");
		if (sName.startsWith("/"))
			sName = "~" + sName;
		if (!sName.startsWith("~"))
			sName = "~/" + sName;

		// The event fires only when a callback was given and a log event name is configured.
		if ((sink != null) && (!StringHelper.isNullOrEmpty(EventNames.logEvent)))
		{
			ArgumentList oArgs = new ArgumentList();
			oArgs.set("script", sName);
			oArgs.set("type", sType);
			oArgs.set("message", sMessage);
			oArgs.set("timestamp", timestamp());
			oArgs.set("skipjul", "true");
			if (sink != null)
				sink.fire(EventNames.logEvent, oArgs, null);
		}
		if (logger != null)
		{
			// Type names match case-insensitively; debug maps to FINE, and verbose or any unknown
			// type maps to FINER.
			if (Utils.equalsIgnoreCase(sType, "info"))
				logger.info(sMessage);
			else if (Utils.equalsIgnoreCase(sType, "error"))
				logger.severe(sMessage);
			else if (Utils.equalsIgnoreCase(sType, "warning"))
				logger.warning(sMessage);
			else if (Utils.equalsIgnoreCase(sType, "debug"))
				logger.fine(sMessage);
			else if (Utils.equalsIgnoreCase(sType, "verbose"))
				logger.finer(sMessage);
			else
				logger.finer(sMessage);
		}
	}

	public static String timestamp()
	{
		String sReturn = new DateTime().format("yyyy-MM-dd'T'HH:mm:ss.fff");
		return sReturn;
	}

}

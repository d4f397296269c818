/*
 * Wraps a ZonedDateTime, which defaults to the current time in UTC. parse accepts a date alone, a
 * date-time with its own offset, or a local date-time placed in a given zone. The value can be
 * reported as 100-nanosecond ticks since the Unix epoch, as a whole-unit difference from another
 * value, or as text from a pattern that also accepts fff for milliseconds.
 */
package ZalraTro;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class DateTime
{
	protected final ZonedDateTime value;

	public DateTime()
	{
		this(ZonedDateTime.now(ZoneOffset.UTC));
	}

	protected DateTime(ZonedDateTime value)
	{
		this.value = value;
	}

	public static DateTime now()
	{
		return new DateTime();
	}

	public static DateTime parse(String text) throws ServiceException
	{
		return parse(text, null);
	}

	public static DateTime parse(String text, String timeZone) throws ServiceException
	{
		// An empty zone means UTC. An unknown zone id throws DateTimeException, which the catch
		// below does not cover.
		ZoneId zone = Utils.isEmpty(timeZone) ? ZoneOffset.UTC : ZoneId.of(timeZone);
		String s = text.trim();
		try
		{
			// Exactly ten characters after trimming are read as yyyy-MM-dd and placed at midnight
			// in the zone. Any other ten-character text fails and becomes a ServiceException.
			if (s.length() == 10)
				return new DateTime(LocalDate.parse(s).atStartOfDay(zone));
			// Text ending in Z or in a +hh:mm or -hh:mm offset keeps its own offset, so the zone
			// argument is ignored. A space between date and time is accepted by turning it into T.
			if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:\\d\\d$"))
				return new DateTime(ZonedDateTime.parse(s.replace(' ', 'T')));
			return new DateTime(LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone));
		}
		catch (DateTimeParseException ex)
		{
			throw new ServiceException("DateTime", "Invalid date: " + text);
		}
	}

	public long getTicks()
	{
		Duration d = Duration.between(ZonedDateTime.ofInstant(java.time.Instant.EPOCH, ZoneOffset.UTC), value);
		// For example, 1.5 seconds after the epoch gives 1 * 10000000 + 500000000 / 100 = 15000000
		// ticks.
		return d.getSeconds() * 10000000L + d.getNano() / 100;
	}

	/**
	 * datePart 0 gives days, 1 hours, 3 seconds and 4 milliseconds; any other code, 2 included,
	 * gives minutes. The result is positive when other is later than this value.
	 */
	public long diff(DateTime other, int datePart)
	{
		Duration d = Duration.between(value, other.value);
		switch (datePart)
		{
		case 0: return d.toDays();
		case 1: return d.toHours();
		case 3: return d.getSeconds();
		case 4: return d.toMillis();
		default: return d.toMinutes();
		}
	}

	public String format(String pattern)
	{
		// Only fff is translated to SSS; every other letter is passed to DateTimeFormatter as is.
		return value.format(DateTimeFormatter.ofPattern(pattern.replace("fff", "SSS")));
	}

	@Override
	public String toString()
	{
		return format("yyyy-MM-dd'T'HH:mm:ss.fff");
	}
}

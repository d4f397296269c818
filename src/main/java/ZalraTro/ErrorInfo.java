/*
 * Error record holding a numeric code, category, message and string properties, assembled through
 * the nested fluent Builder.
 */
package ZalraTro;

import java.util.Hashtable;

public class ErrorInfo
{
	int code;
	ErrorCategory category;
	String message;
	/**
	 * Hashtable rejects null keys and values, so adding a property with a null value throws
	 * NullPointerException.
	 */
	Hashtable<String, String> properties = new Hashtable<String, String>();

	public static class Builder
	{
		/**
		 * Each builder owns a single instance and build returns that same object, so calls made
		 * after build still change the result already returned.
		 */
		private final ErrorInfo info = new ErrorInfo();

		public Builder code(int code)
		{
			info.code = code;
			return this;
		}

		public Builder property(String name, String value)
		{
			info.properties.put(name, value);
			return this;
		}

		public Builder category(ErrorCategory category)
		{
			info.category = category;
			return this;
		}

		public Builder message(String message)
		{
			info.message = message;
			return this;
		}

		public ErrorInfo build()
		{
			return info;
		}
	}
}

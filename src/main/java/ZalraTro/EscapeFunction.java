/*
 * Script function that returns its argument escaped, or an empty string when the argument is
 * empty.
 */
package ZalraTro;

public class EscapeFunction extends FunctionBase implements ScriptFunction{
	@Override
	public String evaluate(String arg, String[] outArgs) throws ServiceException {
		if(Utils.isEmpty(arg))
			return "";

		return Utils.escape(arg);
	}
}

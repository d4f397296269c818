package ZalraTro;

public class EscapeFunction extends FunctionBase implements ScriptFunction{
	@Override
	public String evaluate(String arg, String[] outArgs) throws ServiceException {
		if(SystemProperties.isEmpty(arg))
			return "";

		return SystemProperties.escape(arg);
	}
}

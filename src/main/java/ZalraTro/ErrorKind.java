package ZalraTro;

public class ErrorKind extends ErrorCategory
{
	private ErrorKind(String name)
	{
		super(name);
	}
}

package ZalraTro;

public class ExceptionUtil extends ErrorFactory
{
}

package ZalraTro;

public class ExceptionWrapper extends ErrorFactory
{
}

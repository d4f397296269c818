package ZalraTro;

public class FunctionErrors extends ErrorFactory
{
}

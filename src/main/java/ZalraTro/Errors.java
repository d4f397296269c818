package ZalraTro;

public class Errors extends ErrorFactory
{
}

package ZalraTro;

public class ErrorHelper extends ErrorFactory
{
}

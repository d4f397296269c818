package ZalraTro;

public class Utils extends SystemProperties
{
}

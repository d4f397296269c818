package ZalraTro;

public class StringUtil extends SystemProperties
{
}

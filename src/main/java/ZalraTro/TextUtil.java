package ZalraTro;

public class TextUtil extends SystemProperties
{
}

package ZalraTro;

public interface LanguageService
{
}

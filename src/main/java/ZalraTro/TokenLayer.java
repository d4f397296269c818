/*
 * A connection layer that can also be told to expire its token.
 */
package ZalraTro;

public interface TokenLayer extends ConnectionLayer
{
	void expireToken();
}

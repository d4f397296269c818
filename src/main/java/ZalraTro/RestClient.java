/*
 * Sends HTTP transfers by method name and remembers the last one, so lastResponse reads that
 * transfer's response text.
 */
package ZalraTro;

public class RestClient
{
	private HttpTransfer last;

	public String get(HttpTransfer transfer) throws ProviderException
	{
		return send(transfer, "GET");
	}

	public String post(HttpTransfer transfer) throws ProviderException
	{
		return send(transfer, "POST");
	}

	public String send(HttpTransfer transfer, String method) throws ProviderException
	{
		// The transfer is stored before sending, so it is remembered even if the send throws.
		// Calling lastResponse before any send throws NullPointerException.
		last = transfer;
		return transfer.send(method);
	}

	public String lastResponse()
	{
		return last.getResponseText();
	}
}

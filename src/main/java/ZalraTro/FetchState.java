/*
 * Holds the state of one fetch: the request time and retry flag are set at construction, while
 * each update call overwrites the response time and the pending and complete flags together.
 */
package ZalraTro;

public final class FetchState
{
	private TimeValue request;
	private boolean pending;
	private TimeValue response;
	private boolean retryable;
	private boolean complete;

	public FetchState(TimeValue tReq, boolean bInternal)
	{
		this.request = tReq;
		this.retryable = bInternal;
	}

	public void update(TimeValue tResp, boolean bPending, boolean bComplete)
	{
		this.response = tResp;
		this.pending = bPending;
		this.complete = bComplete;
	}

	public boolean isRetryable()
	{
		return retryable;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public TimeValue getResponse()
	{
		return response;
	}

	public TimeValue getRequest()
	{
		return request;
	}

	public boolean isPending()
	{
		return pending;
	}
}

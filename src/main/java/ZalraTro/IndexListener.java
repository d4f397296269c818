package ZalraTro;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface IndexListener
{
	/**
	 * Notification of an index change.
	 * @param idx - new index value.
	 */
	void onIndexChanged(int idx);
}

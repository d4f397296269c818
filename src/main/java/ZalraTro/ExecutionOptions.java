/*
 * Settings for one execution: a row limit that starts at -1, a tag and a delete mode. copy returns
 * a separate object with the same field values.
 */
package ZalraTro;

public class ExecutionOptions {

	public int maxRows = -1;
	public String tag;
	public String deleteMode;

	public ExecutionOptions copy() {
		ExecutionOptions copy = new ExecutionOptions();
		copy.maxRows = maxRows;
		copy.tag = tag;
		copy.deleteMode = deleteMode;
		return copy;
	}
}

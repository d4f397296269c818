/*
 * Callback that receives the new flag array for one cell and also serves as a ValueSource.
 */
package ZalraTro;

public interface ColumnFlagsListener extends ValueSource
	{
		void onFlagsChanged(int colIdx, int rowIdx, boolean[] newFlags);
	}

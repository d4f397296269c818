/*
 * Row item with a public selected flag set at construction.
 */
package ZalraTro;

public class RowItem
{
	public boolean selected;

	public RowItem(boolean pSelected)
	{
		selected = pSelected;
	}
}

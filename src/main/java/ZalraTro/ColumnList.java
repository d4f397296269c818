/*
 * Mutable list of column names built from varargs, with the elements copied into the list rather
 * than backed by the array.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.Arrays;

public class ColumnList extends ArrayList<String>
{
	public ColumnList(String... names)
	{
		super(Arrays.asList(names));
	}
}

/*
 * Generic ArrayList subtype that adds no members and behaves like ArrayList under its own name.
 */
package ZalraTro;

import java.util.ArrayList;

public class ItemList<T> extends ArrayList<T>
{
}

/*
 * Public class with no members of its own that declares itself Cloneable.
 */
package ZalraTro;

public class BaseItem implements Cloneable {
}

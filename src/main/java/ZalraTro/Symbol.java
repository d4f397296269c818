/*
 * Final class with no members, so it cannot be subclassed.
 */
package ZalraTro;

public final class Symbol {
}

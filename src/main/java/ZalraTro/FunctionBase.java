/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package ZalraTro;

public abstract class FunctionBase {
}

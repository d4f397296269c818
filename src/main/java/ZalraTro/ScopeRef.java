/*
 * Declares an empty public class that holds no state and defines no behavior.
 */
package ZalraTro;

public class ScopeRef
{
}

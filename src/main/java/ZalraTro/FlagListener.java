/*
 * Callback receiving an origin code, a property code and an array of boolean flags; RestClientBase
 * declares that it implements it.
 */
package ZalraTro;

public interface FlagListener {
    void onFlags(int origin, int property, boolean[] flags);
}

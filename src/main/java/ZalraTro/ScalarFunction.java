/*
 * Function that computes one string from an array of string arguments and may fail with a
 * ProviderException.
 */
package ZalraTro;

public abstract class ScalarFunction {
  public abstract String evaluate(String[] values) throws ProviderException;
}

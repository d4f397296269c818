/*
 * Abstract function that builds a date difference from a date string and parameters.
 */
package ZalraTro;

public abstract class ValueFunction {
  public abstract String dateDiff(String date, String[] params) throws ProviderException;
}

/*
 * tryParse trims the text and stores the double in result[0], so " 2.5 " gives 2.5. Any
 * RuntimeException, such as a bad number, null text or an empty array, returns false with
 * result[0] left unchanged. reportInvalid always throws.
 */
package ZalraTro;

public class NumberArgs {
  public static boolean tryParse(String text, double[] result) {
    try {
      result[0] = Double.parseDouble(text.trim());
      return true;
    } catch (RuntimeException ex) {
      return false;
    } 
  }

  public static void reportInvalid(String function, String value) throws ProviderException {
    throw ErrorFactory.create(function, "The value '{0}' is not a valid number.", new Object[] { value });
  }
}

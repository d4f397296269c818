/*
 * Evaluates the two-argument arctangent of its text arguments and returns the angle in radians as
 * text.
 */
package ZalraTro;

public class Atan2Function extends ScalarFunction implements SqlFunction {
  @Override
  public String evaluate(String[] values) throws ProviderException {
    if (values.length != 2)
      throw ErrorFactory.create("ATN2", "Two parameters are required.", new Object[0]);
    double[] parsed = new double[1];
    double dX;
    double dY;
    if (!NumberArgs.tryParse(values[0], parsed))
      NumberArgs.reportInvalid("ATN2", values[0]);
    // The first argument is y and the second is x, so ("1", "0") gives "1.5707963267948966".
    dY = parsed[0];
    if (!NumberArgs.tryParse(values[1], parsed))
      NumberArgs.reportInvalid("ATN2", values[1]);
    dX = parsed[0];
    return "" + Math.atan2(dY, dX);
  }
}

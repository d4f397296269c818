/*
 * Callback that consumes CallbackData and may fail with ProviderException.
 */
package ZalraTro;

interface ReportCallback extends Callback {
  void consume(CallbackData data) throws ProviderException;
}

/*
 * Interface that adds no members to DataProvider.
 */
package ZalraTro;

public interface ProviderContract extends DataProvider {
}

/*
 * Package-private interface that declares no methods.
 */
package ZalraTro;

interface DataItem {
}

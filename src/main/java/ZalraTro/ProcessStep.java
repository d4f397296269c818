/*
 * Package-private interface with no methods; implementing it only adds the type.
 */
package ZalraTro;

interface ProcessStep {
}

/*
 * Public interface that declares no methods.
 */
package ZalraTro;

public interface SqlExpression {
}

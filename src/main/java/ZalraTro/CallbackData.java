/*
 * Package-private class with no fields or methods.
 */
package ZalraTro;

class CallbackData {
}

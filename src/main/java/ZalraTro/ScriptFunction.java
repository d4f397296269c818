/*
 * Script function that takes one string argument and an array it can write into, and returns a
 * string.
 */
package ZalraTro;

public interface ScriptFunction {
	String evaluate(String arg, String[] outArgs) throws ServiceException;
}

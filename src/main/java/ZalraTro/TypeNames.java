/*
 * Formats SQL type names: sqlType("decimal", 10, 2) gives DECIMAL(10,2), and size 0 gives DECIMAL.
 */
package ZalraTro;

public class TypeNames {
  public static String sqlType(String dataType, int size, int scale) {
    String type = dataType.toUpperCase();
    if (size <= 0)
      return type; 
    return type + "(" + size + (scale > 0 ? "," + scale : "") + ")";
  }
}

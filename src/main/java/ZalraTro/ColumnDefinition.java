/*
 * Mutable column description with public fields for name, data type, size, scale, auto-increment
 * and default value.
 */
package ZalraTro;

public class ColumnDefinition {
  public String name;
  public String dataType;
  public int size;
  public int scale;
  public String autoIncrement;
  public String defaultValue;
}

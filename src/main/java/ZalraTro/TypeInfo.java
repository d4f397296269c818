/*
 * Mutable record of one data type: names, type codes, precision, create format, defaults and
 * flags.
 */
package ZalraTro;

public class TypeInfo {
    public String typeName;
    public int dataType;
    public int sqlDataType;
    public int precision;
    public String createFormat;
    public String createParams;
    public String localTypeName;
    public boolean caseInsensitive;
    public boolean searchable;
    public String defaultPrecision;
    public String defaultScale;
}

/*
 * Supplies the dialect's type table. It first lists twelve fixed types, from VARCHAR to TIMESTAMP.
 * It then reads the driver's type names from JDBC metadata and appends UUID only when the driver
 * reports it. If the metadata call fails, only the fixed list is returned. A static helper tests a
 * driver name against two fixed substrings.
 */
package ZalraTro;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TypeInfoProvider extends JdbcDialect {
    public TypeInfoProvider(DataConnection connection) {
        super(connection);
    }

    @Override
    protected Vector buildTypeInfo() throws SQLException {
        // Entries are returned in the order they are added.
        Vector typeInfo = new Vector();
        TypeInfo type = new TypeInfo();
        type.typeName = "VARCHAR";
        type.dataType = Types.VARCHAR;
        // The "{0}" in createFormat stands for the single parameter named in createParams, and
        // precision is the largest allowed length.
        type.precision = 131072;
        type.createFormat = "VARCHAR({0})";
        type.createParams = "length";
        type.localTypeName = "VARCHAR";
        // Only the character types are marked case-sensitive; every other fixed type is
        // case-insensitive.
        type.caseInsensitive = false;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "CHAR";
        type.dataType = Types.CHAR;
        type.precision = 255;
        type.createFormat = "CHAR({0})";
        type.createParams = "length";
        type.localTypeName = "CHAR";
        type.caseInsensitive = false;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "BIT";
        // BIT is reported with the JDBC BOOLEAN code rather than Types.BIT.
        type.dataType = Types.BOOLEAN;
        type.precision = 1;
        type.createFormat = "BIT";
        type.createParams = null;
        type.localTypeName = "BIT";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "BIGINT";
        type.dataType = Types.BIGINT;
        type.precision = 19;
        type.createFormat = "BIGINT";
        type.createParams = null;
        type.localTypeName = "BIGINT";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "INTEGER";
        type.dataType = Types.INTEGER;
        type.precision = 10;
        type.createFormat = "INTEGER";
        type.createParams = null;
        type.localTypeName = "INTEGER";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "SMALLINT";
        type.dataType = Types.SMALLINT;
        type.precision = 5;
        type.createFormat = "SMALLINT";
        type.createParams = null;
        type.localTypeName = "SMALLINT";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "FLOAT";
        type.dataType = Types.FLOAT;
        type.precision = 24;
        type.createFormat = "FLOAT";
        type.createParams = null;
        type.localTypeName = "FLOAT";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "DOUBLE";
        type.dataType = Types.DOUBLE;
        type.precision = 53;
        type.createFormat = "DOUBLE";
        type.createParams = null;
        type.localTypeName = "DOUBLE";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "DECIMAL";
        type.dataType = Types.DECIMAL;
        type.precision = 18;
        // DECIMAL takes two parameters for "{0}" and "{1}", with defaults of 18 and 0. It is the
        // only fixed type marked not searchable.
        type.createFormat = "DECIMAL({0},{1})";
        type.createParams = "precision, scale";
        type.localTypeName = "DECIMAL";
        type.caseInsensitive = true;
        type.searchable = false;
        type.defaultPrecision = "18";
        type.defaultScale = "0";
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "DATE";
        type.dataType = Types.DATE;
        type.precision = 3;
        type.createFormat = "DATE";
        type.createParams = null;
        type.localTypeName = "DATE";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "TIME";
        type.dataType = Types.TIME;
        type.precision = 5;
        type.createFormat = "TIME";
        type.createParams = null;
        type.localTypeName = "TIME";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        type = new TypeInfo();
        type.typeName = "TIMESTAMP";
        // TIMESTAMP is the only entry that sets sqlDataType: dataType holds a different code,
        // while sqlDataType carries the standard Types.TIMESTAMP, and the local name is
        // TIMESTAMP_TZ.
        type.dataType = 132184;

        type.sqlDataType = Types.TIMESTAMP;

        type.precision = 8;
        type.createFormat = "TIMESTAMP";
        type.createParams = null;
        type.localTypeName = "TIMESTAMP_TZ";
        type.caseInsensitive = true;
        type.searchable = true;
        type.defaultPrecision = null;
        type.defaultScale = null;
        typeInfo.add(type);
        ResultSet resultSet;
        try {
            // Any exception here returns the twelve fixed types without the metadata check.
            resultSet = jdbcConnection.getMetaData().getTypeInfo();
        } catch (Exception ex) {
            return typeInfo;
        }
        List<String> typeList = new ArrayList<String>();
        if (resultSet != null) {
            while (resultSet.next()) {
                // Names are upper-cased so that "uuid" in any case matches the check below.
                typeList.add(resultSet.getString("TYPE_NAME").toUpperCase());
            }
            resultSet.close();
        }
        // UUID is appended last, after all fixed types, and only when the driver lists it.
        if (typeList.contains("UUID")) {
            type = new TypeInfo();
            type.typeName = "UUID";
            type.dataType = 66647;
            type.precision = 16;
            type.createFormat = "UUID";
            type.createParams = null;
            type.localTypeName = "UUID";
            type.caseInsensitive = false;
            type.searchable = false;
            type.defaultPrecision = null;
            type.defaultScale = null;
            typeInfo.add(type);
        }
        return typeInfo;
    }

    /**
     * Returns false for an empty name; otherwise returns true when the name contains either fixed
     * substring, ignoring case.
     */
    public static boolean isSalesforceDriver(String name) {
        return !Utils.isEmpty(name) && (Utils.containsIgnoreCase(name, "salesforce") || Utils.containsIgnoreCase(name, "cdata.jdbc.salesforce.SalesforceDriver"));
    }
}

/*
 * Declares callbacks on top of ContentSink that receive strings, boolean arrays, longs with flags,
 * keyed records, removals and row selection, each addressed by an id, an index, a name or a key.
 */
package ZalraTro;

public interface EventListener extends ContentSink
{
    void onStringValue(int id, String value);

    void onNamedValue(String name, int id, String value);

    void setStringAt(int index, String value);

    void putString(String key, String value);

    void putBooleans(String key, boolean[] values);

    void putKeyed(String key, String name, String value, String type, String description, boolean flag);

    void selectRow(int row);

    void setLongAt(int index, long value, int flags);

    void removeAt(int index);

    void setNamedAt(int index, String name);

    void addRecord(int id, String name, String value);
}

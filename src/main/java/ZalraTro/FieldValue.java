/*
 * Holds a string value that starts empty and is cleared back to empty. set stores the value after
 * Utils.nullToEmpty, and length reports the stored string's length.
 */
package ZalraTro;

public class FieldValue {
    private String value = "";

    public void set(String value) {
        this.value = Utils.nullToEmpty(value);
    }

    public String getValue() {
        return value;
    }

    public int length() {
        return value.length();
    }

    public void clear() {
        value = "";
    }
}

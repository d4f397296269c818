package ZalraTro;

public class FieldValue {
    private String value = "";

    public void set(String value) {
        this.value = Utils.nullToEmpty(value);
    }

    public String get() {
        return value;
    }

    public String getValue() {
        return get();
    }

    public int length() {
        return value.length();
    }

    public void clear() {
        value = "";
    }
}

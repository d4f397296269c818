/*
 * Splits a name=value setting at its first equals sign, trimming the name and keeping the value
 * verbatim. Without '=' the value is null, and isRead then returns true.
 */
package ZalraTro;

public class ConfigProperty {
    private final String name;
    private final String value;

    public ConfigProperty(String setting) {
        int eq = setting.indexOf('=');
        name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        // Only the first '=' splits, so a=b=c gives name a and value b=c, and "a=" gives an empty
        // value rather than null.
        value = eq < 0 ? null : setting.substring(eq + 1);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isRead() {
        return value == null;
    }

    public boolean hasName(String other) {
        return name.equalsIgnoreCase(other);
    }
}

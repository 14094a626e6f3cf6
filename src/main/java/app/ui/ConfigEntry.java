/*
 * Splits one configuration line into a trimmed name and value at the first '=', or failing that at
 * a space or tab.
 */
package app.ui;

public class ConfigEntry {

    final ConfigLoader3 owner;
    private final String line;
    private String name;
    private String value;

    public ConfigEntry(ConfigLoader3 owner, String line) {
        this.owner = owner;
        this.line = line;
        this.name = this.line;
        this.value = this.line;

        int i = this.line.indexOf('=');
        if (i <= 0) i = this.line.indexOf(' ');
        if (i <= 0) i = this.line.indexOf('\t');
        // With no separator, i stays -1, so substring throws and name and value both keep the
        // whole line; "a = b" gives "a" and "b".
        try {
            this.name = this.line.substring(0, i).trim();
            this.value = this.line.substring(i + 1).trim();
        } catch (Exception e) {
            // use defaults
        }
    }

    public String getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

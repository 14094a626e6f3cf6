package app.ui;

/** A choice shown by its name that stands for a value. */
public class NamedOption {

    private final String name;
    private final String value;

    public NamedOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Lists and combo boxes show the name; getValue gives the value.
        return name;
    }
}

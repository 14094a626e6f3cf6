package app.ui;

/** The measure a report or view shows for each item. */
public enum Filter {
    COMPLIANCE("Compliance"),
    MATURITY("Maturity"),
    MATURITY_A("Maturity (target)"),
    PERCENT("Percent");

    private final String label;

    Filter(String label) {
        this.label = label;
    }

    public static Filter[] all() {
        return values();
    }

    public static Filter[] getAll() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }
}

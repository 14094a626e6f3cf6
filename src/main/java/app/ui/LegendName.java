package app.ui;

/** The legend entry stored for an item and attribute. */
final class LegendName {

    private final String name;

    LegendName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

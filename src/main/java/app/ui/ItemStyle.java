package app.ui;

/** The weight an item carries for a policy at a page. */
public class ItemStyle {
    /**
     * Set once by the constructor.
     */
    private final double value;

    public ItemStyle(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}

/*
 * Immutable holder of one double amount. getAmount and value return it unchanged, while getValue
 * narrows it to float, losing precision.
 */
package app.ui;

/** The weight of a rule row. */
public class Weight {
    private final double amount;

    public Weight(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public float getValue() {
        return (float) amount;
    }

    public double value() {
        return amount;
    }
}

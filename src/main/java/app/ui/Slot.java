/*
 * Pairs a fixed category with a replaceable scale; toString shows only the category, and
 * raiseValue keeps the larger of the current and offered value, so 3 followed by 2 leaves 3.
 */
package app.ui;

public class Slot {

    private final Category identifier;
    private Scale value;

    public Slot(Category identifier, Scale value) {
        this.identifier = identifier;
        this.value = value;
    }

    public Category getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return identifier.toString();
    }

    public void setValue(Scale aScaleValue) {
        value = aScaleValue;
    }

    public void raiseValue(float aValue) {
        if (aValue > value.getValue()) {
            value = Scale.of(aValue);
        }
    }
}

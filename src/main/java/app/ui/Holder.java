package app.ui;

/** A tree node value wrapping another object. */
class Holder {

    final Object value;

    Holder(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String.valueOf shows a null value as "null" rather than throwing.
        return String.valueOf(value);
    }
}

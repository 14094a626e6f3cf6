package app.ui;

/** A whole number held by a cell (a percentage where widths are meant); EMPTY stands for no number. */
public final class Spec {
    public static final Spec EMPTY = new Spec(0);

    private final int number;

    private Spec(int number) {
        this.number = number;
    }

    public static Spec of(int number) {
        return new Spec(number);
    }

    public int getNumber() {
        return number;
    }

    public int getValue() {
        return number;
    }

    public int getWidth() {
        return number;
    }

    /** The number right-aligned in the given width. */
    public String format(int spaces) {
        // Widths below 1 become 1, as %0d is not a valid format; format(4) of 7 gives "   7".
        return String.format("%" + Math.max(1, spaces) + "d", number);
    }

    @Override
    public boolean equals(Object o) {
        // EMPTY equals only itself, so Spec.of(0) differs from EMPTY though both hold 0.
        return o instanceof Spec && ((Spec) o).number == number && (o == EMPTY) == (this == EMPTY);
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return this == EMPTY ? "" : String.valueOf(number);
    }
}

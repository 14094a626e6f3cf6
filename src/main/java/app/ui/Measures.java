package app.ui;

/** Tests on measures. */
public class Measures {
    public static boolean isPositive(Measure m) {
        return m != null && m.number > 0;
    }
}

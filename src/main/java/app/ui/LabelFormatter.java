package app.ui;

/** Letter labels for numbered chart entries: A..Z, AA, AB... */
class LabelFormatter {
    static String formatIndex(int index) {
        StringBuilder sb = new StringBuilder();
        int n = index;
        do {
            sb.insert(0, (char) ('A' + n % 26));
            // The -1 makes AA follow Z. For example, 0 gives A, 25 gives Z, 26 gives AA, 27 gives
            // AB and 701 gives ZZ.
            n = n / 26 - 1;
        } while (n >= 0);
        return sb.toString();
    }
}

package app.ui;

/** User interaction rating of a response filter, with its factor in the score. */
enum Selector {
    /**
     * Required carries the lower factor, 0.62 against 0.85 for None.
     */
    None(0.85), Required(0.62);

    final double weight;

    Selector(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }
}

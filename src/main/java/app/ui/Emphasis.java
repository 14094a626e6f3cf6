package app.ui;

/** Impact rating of a response filter on one layer, with its factor in the score. */
enum Emphasis {
    /**
     * Constants run from lowest to highest weight, and None has factor 0.0.
     */
    None(0.0), Low(0.22), High(0.56);

    final double weight;

    Emphasis(double weight) {
        this.weight = weight;
    }
}

package app.ui;

/** Attack complexity rating of a response filter, with its factor in the score. */
enum Layout {
    /**
     * Each rating's weight is the factor it adds to the score.
     */
    Low(0.77), High(0.44);

    final double weight;

    Layout(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }

    static Layout parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

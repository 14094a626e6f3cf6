package app.ui;

/** Privileges rating of a response filter, with its factor in the score (the changed-scope factor apart). */
enum Sizing {
    /**
     * Higher privileges carry lower factors: 0.85, 0.62, then 0.27.
     */
    None(0.85), Low(0.62), High(0.27);

    final double weight;

    Sizing(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }

    static Sizing parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

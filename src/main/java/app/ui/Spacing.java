package app.ui;

/** Requirement rating of a response filter (second of the two kept with it). */
enum Spacing {
    /**
     * NotDefined weighs 1.0, the same as Medium.
     */
    NotDefined(1.0), Low(0.5), Medium(1.0), High(1.5);

    final double weight;

    Spacing(double weight) {
        this.weight = weight;
    }

    static Spacing parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

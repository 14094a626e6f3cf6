package app.ui;

/** Requirement rating of a response filter (first of the two kept with it). */
enum Padding {
    /**
     * NotDefined weighs the same as Medium, 1.0.
     */
    NotDefined(1.0), Low(0.5), Medium(1.0), High(1.5);

    final double weight;

    Padding(double weight) {
        this.weight = weight;
    }

    static Padding parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

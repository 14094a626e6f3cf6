package app.ui;

/** Exploitability rating of a simple profile, with its factor in the temporal score. */
enum Shape2 {
    /**
     * HIGH and NOT_DEFINED share 1.0, so an undefined rating weighs as a high one does.
     */
    UNPROVEN(0.85), PROOF_OF_CONCEPT(0.9), FUNCTIONAL(0.95), HIGH(1.0), NOT_DEFINED(1.0);

    final double weight;

    Shape2(double weight) {
        this.weight = weight;
    }

    static Shape2 fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Shape2 fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Shape2 parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

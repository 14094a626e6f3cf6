package app.ui;

/** Authentication rating of a simple profile, with its factor in the score. */
enum Alignment {
    MULTIPLE(0.45), SINGLE(0.56), NONE(0.704);

    final double weight;

    Alignment(double weight) {
        this.weight = weight;
    }

    /**
     * Lookup by code or by text is left to RatingCodes over values().
     */
    static Alignment fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Alignment fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Alignment parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

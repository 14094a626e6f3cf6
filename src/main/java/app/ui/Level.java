package app.ui;

/** Impact rating of a simple profile on one layer, with its factor in the score. */
enum Level {
    /**
     * Factors in the score: NONE adds nothing, PARTIAL 0.275, COMPLETE 0.66.
     */
    NONE(0.0), PARTIAL(0.275), COMPLETE(0.66);

    final double weight;

    Level(double weight) {
        this.weight = weight;
    }

    static Level fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Level fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Level parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

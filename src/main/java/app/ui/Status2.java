package app.ui;

/** Access complexity rating of a simple profile, with its factor in the score. */
enum Status2 {
    /**
     * Each weight is the rating's factor in the score; HIGH has the smallest factor.
     */
    HIGH(0.35), MEDIUM(0.61), LOW(0.71);

    final double weight;

    Status2(double weight) {
        this.weight = weight;
    }

    /**
     * All three look-ups defer to RatingCodes, searching values().
     */
    static Status2 fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Status2 fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Status2 parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

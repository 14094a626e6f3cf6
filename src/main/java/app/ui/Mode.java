package app.ui;

/** Access vector rating of a simple profile, with its factor in the score. */
enum Mode {
    LOCAL(0.395), ADJACENT(0.646), NETWORK(1.0);

    final double weight;

    Mode(double weight) {
        this.weight = weight;
    }

    static Mode fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Mode fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Mode parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

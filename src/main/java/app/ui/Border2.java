package app.ui;

/** Remediation rating of a simple profile, with its factor in the temporal score. */
enum Border2 {
    /**
     * A weight of 1.0 leaves the score unchanged; lower weights reduce it.
     */
    OFFICIAL_FIX(0.87), TEMPORARY_FIX(0.9), WORKAROUND(0.95), UNAVAILABLE(1.0), NOT_DEFINED(1.0);

    final double weight;

    Border2(double weight) {
        this.weight = weight;
    }

    static Border2 fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Border2 fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Border2 parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

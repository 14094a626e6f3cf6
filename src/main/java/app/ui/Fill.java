package app.ui;

/** Report confidence rating of a simple profile, with its factor in the temporal score. */
enum Fill {
    /**
     * The weight multiplies the temporal score; NOT_DEFINED leaves it unchanged, as CONFIRMED
     * does.
     */
    UNCONFIRMED(0.9), UNCORROBORATED(0.95), CONFIRMED(1.0), NOT_DEFINED(1.0);

    final double weight;

    Fill(double weight) {
        this.weight = weight;
    }

    static Fill fromCode(int code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Fill fromCode(String code) {
        return RatingCodes.fromCode(values(), code);
    }

    static Fill parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

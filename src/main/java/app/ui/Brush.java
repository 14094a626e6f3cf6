package app.ui;

/** Remediation rating of a response filter, with its factor in the temporal score. */
enum Brush {
    /**
     * Each weight is a factor on the score: 0.95 cuts it by 5%, while 1.0 leaves it unchanged.
     */
    NotDefined(1.0), OfficialFix(0.95), TemporaryFix(0.96), Workaround(0.97), Unavailable(1.0);

    final double weight;

    Brush(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }

}

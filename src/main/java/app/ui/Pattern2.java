package app.ui;

/** Report confidence rating of a response filter, with its factor in the temporal score. */
enum Pattern2 {
    /**
     * NotDefined and Confirmed both weigh 1.0; Unknown is lowest at 0.92.
     */
    NotDefined(1.0), Unknown(0.92), Reasonable(0.96), Confirmed(1.0);

    final double weight;

    Pattern2(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }

    static Pattern2 parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

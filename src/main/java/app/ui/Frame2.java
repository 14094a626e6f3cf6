package app.ui;

/** Exploit maturity rating of a response filter, with its factor in the temporal score. */
enum Frame2 {
    /**
     * NotDefined and High both leave the score unchanged, with a factor of 1.0.
     */
    NotDefined(1.0), Unproven(0.91), ProofOfConcept(0.94), Functional(0.97), High(1.0);

    final double weight;

    Frame2(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }
}

/*
 * Two ratings, each with a weight; parse matches text against all constants through RatingCodes.
 */
package app.ui;

/** Scope rating of a response filter. */
enum Matcher2 {
    Unchanged(0.0), Changed(1.0);

    final double weight;

    Matcher2(double weight) {
        this.weight = weight;
    }

    static String label() {
        return "";
    }

    static Matcher2 parse(String text) {
        return RatingCodes.parse(values(), text);
    }
}

package app.ui;

/** The scores of a response filter: base score (width), impact (height) and exploitability (depth). */
final class Extent {
    /**
     * The fields are named as dimensions; the class comment maps each one to its score.
     */
    final double width;
    final double height;
    final double depth;

    Extent(double width, double height, double depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}

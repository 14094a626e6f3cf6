/*
 * Holds one zoom step of a Project: its level number, its scale factor and a display label
 * formatted from the scale once in the constructor, while toString formats the level instead.
 */
package app.ui;

public class ZoomLevel {
    final Project owner;
    final int level;
    final double scale;
    private final String label;

    public ZoomLevel(Project owner, int level, double scale) {
        this.owner = owner;
        this.level = level;
        this.scale = scale;
        this.label = NumberFormats.format(scale);
    }

    public String getLabel() {
        return this.label;
    }

    @Override // java.lang.Object
    public String toString() {
        return Bounds2.formatLevel(this.level);
    }
}

/*
 * Builds a fixed scale of eight zoom levels spread evenly from 0 to 1. It looks levels up by
 * index, clamping indexes that are out of range, and by nearest value. Measures and thresholds are
 * derived from the chosen level.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The project's scale of levels: level i of n stands for the value i / (n - 1); measures are taken on it. */
public class FileStore {
    static final int LEVELS = 8;

    private final Project project;
    private final List<ZoomLevel> levels = new ArrayList<>();

    public FileStore(Project project) {
        this.project = project;
        for (int i = 0; i < LEVELS; i++) {
            // Level i gets scale i / 7, so level 0 is 0.0, level 3 about 0.4286 and level 7 is
            // 1.0.
            levels.add(new ZoomLevel(project, i, i / (double) (LEVELS - 1)));
        }
    }

    public int size() {
        return levels.size();
    }

    public ZoomLevel zoomLevel(int index) {
        // Out-of-range indexes are clamped: -1 gives level 0, and 20 gives level 7.
        return levels.get(Math.max(0, Math.min(index, levels.size() - 1)));
    }

    public Measure2 measureAt(int index) {
        return new Measure2(zoomLevel(index));
    }

    public Measure2 get(int index) { return measureAt(index); }
    public Measure2 getMeasure(int index) { return measureAt(index); }

    public double getThreshold(int index) {
        return zoomLevel(index).scale;
    }

    public double getWeight(int index) { return getThreshold(index); }

    /** The level nearest to {@code value}. */
    public int indexOf(double value) {
        int best = 0;
        for (ZoomLevel level : levels) {
            // The strict comparison keeps the earlier level on a tie; for value 0.3, level 2
            // (about 0.2857) is nearest, so its level number is returned.
            if (Math.abs(level.scale - value) < Math.abs(zoomLevel(best).scale - value)) {
                best = level.level;
            }
        }
        return best;
    }

    public Measure2 readMeasure(Node node) {
        return Measure2.readFrom(project, node);
    }
}

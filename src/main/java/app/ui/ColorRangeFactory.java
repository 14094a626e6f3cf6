package app.ui;

/** The highest layout level among the nodes of a set. */
public class ColorRangeFactory {
    public static ColorRange fromLevels(NodeSet nodes) {
        // The zero band is returned for an empty set or when no node has a layout. On ties the
        // first node wins.
        ColorRange best = ColorBand.ZERO_BAND;
        for (Node2 n : nodes) {
            ColorRange level = n.getLayout();
            if (level != null && level.getLevel() > best.getLevel()) {
                best = level;
            }
        }
        return best;
    }
}

/*
 * Holds nine enum ratings with defaults, read in a fixed order from slash-separated text, and
 * turns them into a score. getBaseScore combines the first six ratings. getWeight applies the last
 * three and gives a share from 0 to 1. getLinkStr shows that share on a 0 to 10 scale. resolve
 * maps three catalog entries to impact rating ordinals.
 */
package app.ui;

/** A simple scoring profile: nine ratings written as '/'-separated values, the scheme (path) they were read under, and the score they give. */
final class Profile extends Locator {
    private Mode kind = Mode.NETWORK;
    private Status2 style = Status2.LOW;
    private Alignment alignment = Alignment.NONE;
    private Level tone = Level.NONE;
    private Level background = Level.NONE;
    private Level foreground = Level.NONE;
    private Shape2 shape = Shape2.NOT_DEFINED;
    private Border2 border = Border2.NOT_DEFINED;
    private Fill fill = Fill.NOT_DEFINED;
    private String path = "";

    static Profile createDefault() {
        return new Profile();
    }

    /** Reads the ratings in their order; values may stand as "key:value"; leading parts that are no rating are skipped. */
    static Profile create(String entry, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.trim().split("/");
        String[] values = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Keeps only the text after the last colon, trimmed; a part without a colon is kept
            // whole.
            values[i] = parts[i].substring(parts[i].lastIndexOf(':') + 1).trim();
        }
        int i = 0;
        // Leading parts that do not parse as a Mode are skipped, and if none parses the text is
        // rejected with null.
        while (i < values.length && Mode.parse(values[i]) == null) {
            i++;
        }
        if (i == values.length) {
            return null;
        }
        Profile profile = new Profile();
        profile.path = entry == null ? "" : entry;
        // Fewer than nine remaining values is allowed, and the missing ratings keep their
        // defaults; values after the ninth are ignored.
        for (int n = 0; n < 9 && i < values.length; n++, i++) {
            // parseAt returns the enum it just stored, so any part that fails to parse rejects the
            // whole text.
            if (profile.parseAt(n, values[i]) == null) {
                return null;
            }
        }
        return profile;
    }

    private Enum<?> parseAt(int n, String value) {
        switch (n) {
            case 0: return kind = Mode.parse(value);
            case 1: return style = Status2.parse(value);
            case 2: return alignment = Alignment.parse(value);
            case 3: return tone = Level.parse(value);
            case 4: return background = Level.parse(value);
            case 5: return foreground = Level.parse(value);
            case 6: return shape = Shape2.parse(value);
            case 7: return border = Border2.parse(value);
            // Index 8 lands here; the loop in create never passes a larger index.
            default: return fill = Fill.parse(value);
        }
    }

    Mode getKind() {
        return kind;
    }

    void setKind(Mode kind) {
        this.kind = kind;
    }

    Status2 getStyle() {
        return style;
    }

    void setStyle(Status2 style) {
        this.style = style;
    }

    Alignment getAlignment() {
        return alignment;
    }

    void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    Level getTone() {
        return tone;
    }

    void setTone(Level tone) {
        this.tone = tone;
    }

    Level getBackground() {
        return background;
    }

    void setBackground(Level background) {
        this.background = background;
    }

    Level getForeground() {
        return foreground;
    }

    void setForeground(Level foreground) {
        this.foreground = foreground;
    }

    Shape2 getShape() {
        return shape;
    }

    void setShape(Shape2 shape) {
        this.shape = shape;
    }

    Border2 getBorder() {
        return border;
    }

    void setBorder(Border2 border) {
        this.border = border;
    }

    Fill getFill() {
        return fill;
    }

    void setFill(Fill fill) {
        this.fill = fill;
    }

    String getTitle() {
        return describe();
    }

    String getDescription() {
        return describe();
    }

    /** The score, 0..10. */
    String getLinkStr() {
        // The weight is a share with two decimals, so times 100, rounded and divided by 10 it
        // gives one decimal. For example, 0.75 gives 7.5.
        return String.valueOf(Math.round(getWeight() * 100) / 10.0);
    }

    @Override
    String getPath() {
        return path;
    }

    @Override
    String describe() {
        return kind + "/" + style + "/" + alignment + "/" + tone + "/" + background + "/" + foreground
                + "/" + shape + "/" + border + "/" + fill;
    }

    /** Base score 0..10 from the first six ratings. */
    double getBaseScore() {
        // Each Level weight's complement is multiplied, so impact grows with any of the three;
        // with all three weights at 0 the impact is 0.
        double impact = 10.41 * (1 - (1 - tone.weight) * (1 - background.weight) * (1 - foreground.weight));
        double exploitability = 20 * kind.weight * style.weight * alignment.weight;
        // A zero impact zeroes the whole score; the result is floored at 0 and rounded to one
        // decimal.
        double score = (0.6 * impact + 0.4 * exploitability - 1.5) * (impact == 0 ? 0 : 1.176);
        return Math.round(Math.max(0, score) * 10) / 10.0;
    }

    /** The score with the last three ratings applied, as a share of the highest score. */
    @Override
    double getWeight() {
        // For example, a base of 7.5 with all three weights at 1 gives 75 after rounding, which is
        // 0.75.
        return Math.round(getBaseScore() * shape.weight * border.weight * fill.weight * 10) / 100.0;
    }

    Scale getBase() {
        return Scale.of(getWeight());
    }

    int valueFor(LayerName layer) {
        return resolve(layer);
    }

    /** The impact rating (0 none .. 2 complete) on the first, second or third catalog entry. */
    @Override
    int resolve(LayerName layer) {
        if (layer == null) {
            return 0;
        }
        // Compared by identity with the registry's entries; null or any other layer gives 0. The
        // ordinal follows Level's declaration order.
        if (layer == CatalogRegistry.getFirstEntry()) {
            return foreground.ordinal();
        }
        if (layer == CatalogRegistry.getSecondEntry()) {
            return background.ordinal();
        }
        if (layer == CatalogRegistry.getThirdEntry()) {
            return tone.ordinal();
        }
        return 0;
    }
}

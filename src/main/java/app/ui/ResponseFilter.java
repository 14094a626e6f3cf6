/*
 * Holds eleven ratings as enum values and turns them into scores. create fills a new instance from
 * '/'-separated text, skipping leading parts up to the first rating and parsing the rest in a
 * fixed order. describe lists the same eleven in that order. getExtent combines rating weights
 * into base, impact and exploitability values, and getWeight scales the base by three more
 * ratings; getDefaultStr and getOverride both build on getWeight. Setters change fields in place,
 * and every score is recomputed from the current fields on each call.
 */
package app.ui;

/** A composite scoring profile: its ratings written as '/'-separated values, the scheme (path) they were read under, its scores and subscores. */
final class ResponseFilter extends Locator {
    private Layer layer;
    private Layout layout = Layout.Low;
    private Sizing sizing = Sizing.None;
    private Selector selector = Selector.None;
    private Matcher2 matcher = Matcher2.Unchanged;
    private Emphasis emphasis = Emphasis.None;
    private Emphasis backgroundEmphasis = Emphasis.None;
    private Emphasis foregroundEmphasis = Emphasis.None;
    private Frame2 frame = Frame2.NotDefined;
    private Brush brush = Brush.NotDefined;
    private Pattern2 pattern = Pattern2.NotDefined;
    private Padding padding;
    private Spacing spacing;
    private String path = "";

    ResponseFilter() {
        Layer[] layers = Layer.values();
        // Starts from the first declared Layer constant. Layer.parse is only used when the enum
        // has no constants.
        layer = layers.length > 0 ? layers[0] : Layer.parse("");
    }

    /**
     * Copies every field by assignment, so padding and spacing refer to the same objects as in the
     * source.
     */
    ResponseFilter(ResponseFilter other) {
        layer = other.layer;
        layout = other.layout;
        sizing = other.sizing;
        selector = other.selector;
        matcher = other.matcher;
        emphasis = other.emphasis;
        backgroundEmphasis = other.backgroundEmphasis;
        foregroundEmphasis = other.foregroundEmphasis;
        frame = other.frame;
        brush = other.brush;
        pattern = other.pattern;
        padding = other.padding;
        spacing = other.spacing;
        path = other.path;
    }

    static ResponseFilter createDefault() {
        return new ResponseFilter();
    }

    static ResponseFilter parse(String entry, String text) {
        return create(entry, text);
    }

    /** Reads the ratings in their order, from the layer on; values may stand as "key:value"; leading parts that are no rating are skipped. */
    static ResponseFilter create(String entry, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.trim().split("/");
        int i = 0;
        // Stops at the first i whose following part parses as a Layout. For "x/L/H/..." where only
        // "H" is a Layout, i becomes 1, and "L" is read as the layer.
        while (i < parts.length && Layout.parse(valueOf(parts, i + 1)) == null) {
            i++;
        }
        // No part ever followed by a valid Layout means the text is rejected.
        if (i == parts.length) {
            return null;
        }
        ResponseFilter filter = new ResponseFilter();
        filter.path = entry == null ? "" : entry;
        filter.layer = Layer.parse(valueOf(parts, i));
        // Reads at most ten parts after the layer, for n = 1..10 in the order of parseAt. Extra
        // parts are ignored, and missing ones keep their defaults. A single unparseable part makes
        // the whole text null.
        for (int n = 1; n < 11 && ++i < parts.length; n++) {
            if (filter.parseAt(n, valueOf(parts, i)) == null) {
                return null;
            }
        }
        return filter;
    }

    /**
     * Keeps the text after the last ':' and trims it, so " k:L " gives "L" and "L" stays "L".
     * Returns null past the end of the array.
     */
    private static String valueOf(String[] parts, int i) {
        return i < parts.length ? parts[i].substring(parts[i].lastIndexOf(':') + 1).trim() : null;
    }

    /**
     * Each case stores the parsed value and returns it, so a null return means that part failed.
     * Any n above 9 falls to pattern.
     */
    private Enum<?> parseAt(int n, String value) {
        switch (n) {
            case 1: return layout = Layout.parse(value);
            case 2: return sizing = Sizing.parse(value);
            case 3: return selector = RatingCodes.parse(Selector.values(), value);
            case 4: return matcher = RatingCodes.parse(Matcher2.values(), value);
            case 5: return emphasis = RatingCodes.parse(Emphasis.values(), value);
            case 6: return backgroundEmphasis = RatingCodes.parse(Emphasis.values(), value);
            case 7: return foregroundEmphasis = RatingCodes.parse(Emphasis.values(), value);
            case 8: return frame = RatingCodes.parse(Frame2.values(), value);
            case 9: return brush = RatingCodes.parse(Brush.values(), value);
            default: return pattern = Pattern2.parse(value);
        }
    }

    Layer getLayer() {
        return layer;
    }

    void setLayer(Layer layer) {
        this.layer = layer;
    }

    Layout getLayout() {
        return layout;
    }

    void setLayout(Layout layout) {
        this.layout = layout;
    }

    Sizing getSizing() {
        return sizing;
    }

    void setSizing(Sizing sizing) {
        this.sizing = sizing;
    }

    Selector getSelector() {
        return selector;
    }

    void setSelector(Selector selector) {
        this.selector = selector;
    }

    Matcher2 getMatcher() {
        return matcher;
    }

    void setMatcher(Matcher2 matcher) {
        this.matcher = matcher;
    }

    Emphasis getEmphasis() {
        return emphasis;
    }

    void setEmphasis(Emphasis emphasis) {
        this.emphasis = emphasis;
    }

    Emphasis getBackgroundEmphasis() {
        return backgroundEmphasis;
    }

    void setBackgroundEmphasis(Emphasis backgroundEmphasis) {
        this.backgroundEmphasis = backgroundEmphasis;
    }

    Emphasis getForegroundEmphasis() {
        return foregroundEmphasis;
    }

    void setForegroundEmphasis(Emphasis foregroundEmphasis) {
        this.foregroundEmphasis = foregroundEmphasis;
    }

    Frame2 getFrame() {
        return frame;
    }

    void setFrame(Frame2 frame) {
        this.frame = frame;
    }

    Brush getBrush() {
        return brush;
    }

    void setBrush(Brush brush) {
        this.brush = brush;
    }

    Pattern2 getPattern() {
        return pattern;
    }

    void setPattern(Pattern2 pattern) {
        this.pattern = pattern;
    }

    Padding getPadding() {
        return padding;
    }

    void setPadding(Padding padding) {
        this.padding = padding;
    }

    Spacing getSpacing() {
        return spacing;
    }

    void setSpacing(Spacing spacing) {
        this.spacing = spacing;
    }

    /** The impacts and the two last ratings in the form of a simple profile. */
    Level getTone() {
        return Level.fromCode(emphasis.ordinal());
    }

    Level getBackground() {
        return Level.fromCode(backgroundEmphasis.ordinal());
    }

    Level getForeground() {
        return Level.fromCode(foregroundEmphasis.ordinal());
    }

    Shape2 getShape() {
        return Shape2.parse(frame.name());
    }

    Border2 getBorder() {
        return Border2.parse(brush.name());
    }

    String getDescription() {
        return describe();
    }

    /** The score, 0..10. */
    String getDefaultStr() {
        // getWeight is already a share in 0..1. A weight of 0.75 gives round(75) = 75, and 75 /
        // 10.0 gives "7.5".
        return String.valueOf(Math.round(getWeight() * 100) / 10.0);
    }

    @Override
    String getPath() {
        return path;
    }

    @Override
    String describe() {
        return layer + "/" + layout + "/" + sizing + "/" + selector + "/" + matcher + "/" + emphasis + "/"
                + backgroundEmphasis + "/" + foregroundEmphasis + "/" + frame + "/" + brush + "/" + pattern;
    }

    /**
     * Rounds up to one decimal. 4.02 gives ceil(40.2) = 41, so 4.1. The small epsilon keeps a
     * value that is already a whole tenth, such as 4.0, from being pushed up to 4.1 by
     * floating-point error.
     */
    private static double roundUp(double value) {
        return Math.ceil(value * 10 - 1e-9) / 10.0;
    }

    private double layerWeight() {
        String name = layer == null ? "" : layer.name();
        // Only the first letter of the layer's name is used, upper-cased. A null layer or empty
        // name falls back to 'N', and any letter not listed gets the last weight.
        char c = name.isEmpty() ? 'N' : Character.toUpperCase(name.charAt(0));
        return c == 'A' ? 0.62 : c == 'L' ? 0.55 : c == 'P' ? 0.2 : 0.85;
    }

    /** Base score (width), impact subscore (height) and exploitability subscore (depth). */
    Extent getExtent() {
        boolean changed = matcher == Matcher2.Changed;
        // share is one minus the product of the three (1 - weight) terms. If the weights are 0.5,
        // 0, 0, then share = 1 - 0.5 * 1 * 1 = 0.5.
        double share = 1 - (1 - emphasis.weight) * (1 - backgroundEmphasis.weight) * (1 - foregroundEmphasis.weight);
        // Without a change, share 0.5 gives 6.42 * 0.5 = 3.21. With a change, the subtracted power
        // term can make impact zero or negative.
        double impact = changed ? 7.52 * (share - 0.029) - 3.25 * Math.pow(share - 0.02, 15) : 6.42 * share;
        // Only a changed matcher with a non-None sizing overrides the sizing weight with fixed
        // values. Otherwise the sizing's own weight is used.
        double privileges = changed && sizing != Sizing.None ? (sizing == Sizing.Low ? 0.68 : 0.5) : sizing.weight;
        double exploitability = 8.22 * layerWeight() * layout.weight * privileges * selector.weight;
        // A non-positive impact forces base to 0. Otherwise, for example, impact 3.21 plus
        // exploitability 3.9 is 7.11, which rounds up to 7.2; a changed matcher first multiplies
        // by 1.08. The result is capped at 10.
        double base = impact <= 0 ? 0 : roundUp(Math.min((changed ? 1.08 : 1) * (impact + exploitability), 10));
        // The two subscores are rounded to the nearest tenth, not rounded up, and impact is
        // clamped at 0 before rounding.
        return new Extent(base, Math.round(Math.max(impact, 0) * 10) / 10.0, Math.round(exploitability * 10) / 10.0);
    }

    /** Severity rank of a score: 0 none, 1 low, 2 medium, 3 high, 4 critical. */
    int areaOf(double score) {
        // The bands are half-open: 3.9 gives 1, 4.0 gives 2, 7.0 gives 3, 9.0 gives 4, and any
        // value at or below 0 gives 0.
        return score <= 0 ? 0 : score < 4 ? 1 : score < 7 ? 2 : score < 9 ? 3 : 4;
    }

    /** The score with the temporal ratings applied, as a share of the highest score. */
    @Override
    double getWeight() {
        // With base 7.2 and all three weights at 1, roundUp(7.2) / 10 gives 0.72.
        return roundUp(getExtent().width * frame.weight * brush.weight * pattern.weight) / 10.0;
    }

    Scale getOverride() {
        return Scale.of(getWeight());
    }

    /** The impact rating on the n-th catalog entry (1 first .. 3 third). */
    int countOf(int n) {
        return resolve(n == 1 ? CatalogRegistry.getFirstEntry() : n == 2 ? CatalogRegistry.getSecondEntry()
                : n == 3 ? CatalogRegistry.getThirdEntry() : null);
    }

    int valueFor(LayerName layer) {
        return resolve(layer);
    }

    /**
     * Catalog entries are matched by identity. The first entry reads foregroundEmphasis, the
     * second backgroundEmphasis and the third emphasis, each as its ordinal. Null or any other
     * layer gives 0.
     */
    @Override
    int resolve(LayerName layer) {
        if (layer == null) {
            return 0;
        }
        if (layer == CatalogRegistry.getFirstEntry()) {
            return foregroundEmphasis.ordinal();
        }
        if (layer == CatalogRegistry.getSecondEntry()) {
            return backgroundEmphasis.ordinal();
        }
        if (layer == CatalogRegistry.getThirdEntry()) {
            return emphasis.ordinal();
        }
        return 0;
    }
}

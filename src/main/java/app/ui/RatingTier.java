/*
 * A colour range whose order kind and colours come either from a record's order or from a numeric
 * score. Level and all colours are delegated to a ColorBand.
 */
package app.ui;

import java.awt.Color;

public class RatingTier extends ColorRange {
    private final OrderKind kind;
    private final ColorBand level;
    private final String name;
    private final String description;

    /**
     * Maps the record's order to a base level: MA 750, A 550, M 350, B 150, anything else 0. A
     * missing order counts as M, and strict mode forces every base to 0.
     */
    public static RatingTier fromRecord(TypeSpec record) {
        int base;
        boolean strict = Project.isStrictMode();
        OrderKind kind = record.getOrder();
        if (kind == null) {
            kind = OrderKind.M;
        }
        if (kind == OrderKind.MA) {
            int base2 = 750;
            if (strict) {
                base2 = 0;
            }
            base = base2;
        } else if (kind == OrderKind.A) {
            int base3 = 550;
            if (strict) {
                base3 = 0;
            }
            base = base3;
        } else if (kind == OrderKind.M) {
            int base4 = 350;
            if (strict) {
                base4 = 0;
            }
            base = base4;
        } else if (kind == OrderKind.B) {
            int base5 = 150;
            if (strict) {
                base5 = 0;
            }
            base = base5;
        } else {
            base = 0;
        }
        return new RatingTier(kind, ColorBand.forLevel(base));
    }

    private RatingTier(OrderKind kind, ColorBand level) {
        this.kind = kind;
        this.name = kind.toString();
        this.description = LevelLabels.levelLabel(kind);
        this.level = level;
    }

    /**
     * Scales the level down by factor and truncates. Level 550 with factor 0.2 gives (int)(550 ×
     * 0.8) = 440, which forScore then classifies.
     */
    public static RatingTier scaled(RatingTier tier, double factor) {
        return forScore((int) (((double) tier.getLevel()) * (1.0d - factor)));
    }

    private static RatingTier forScore(int score) {
        boolean lenient = Project.isLenient();
        // The thresholds are square roots, about 642.3, 438.7, 229.1 and 12.2, so a score of 440
        // gets A. Outside lenient mode the kind is forced to Z, while the colour band still uses
        // the score.
        OrderKind kind = (double) score > Math.sqrt(412500.0d) ? OrderKind.MA : (double) score > Math.sqrt(192500.0d) ? OrderKind.A : (double) score > Math.sqrt(52500.0d) ? OrderKind.M : (double) score > Math.sqrt(150.0d) ? OrderKind.B : OrderKind.Z;
        if (!lenient) {
            kind = OrderKind.Z;
        }
        return new RatingTier(kind, ColorBand.forLevel(score));
    }

    @Override
    public int getLevel() {
        return this.level.getLevel();
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public Color[] getPalette() {
        return this.level.getPalette();
    }

    @Override
    public Color getForeground() {
        return this.level.getForeground();
    }

    @Override
    public Color getBackground() {
        return this.level.getBackground();
    }
}

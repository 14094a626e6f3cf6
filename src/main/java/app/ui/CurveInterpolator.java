/*
 * Scales a value by a level, normally between 0 and 1. It uses one of three curves chosen by mode,
 * or a power-law compression for any other mode. apply returns the scaled value, while scaleBy and
 * unscaleBy multiply or divide by the multiplier that factor computes. Mode 3 samples transform at
 * eleven points into xs, ys and slopes, built on first use when no mode was set, and interpolates
 * linearly between them. The power-law path reads a threshold from the project's file store and
 * caches it in fallbackValue.
 */
package app.ui;

public class CurveInterpolator {
    private final Project context;
    /**
     * -1 means unset; apply and factor then switch to mode 3 and build its tables.
     */
    private int mode;
    /**
     * Spacing of the mode 3 samples, 0.1 for eleven points; interpolation divides by it because
     * slopes hold per-step differences, not per-unit ones.
     */
    private double step;
    private static final String[] LABELS = decodeLabels();
    private double[] xs;
    private double[] ys;
    private double[] slopes;
    /**
     * Threshold for the power-law path; any negative value, including the initial -1, makes the
     * next such call load it again.
     */
    private double fallbackValue;

    public CurveInterpolator(Project facade) {
        this.mode = -1;
        this.fallbackValue = -1.0;
        this.context = facade;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only mode 3 needs tables; other modes leave xs, ys and slopes as they were.
        if (mode != 3) {
            return;
        }
        int steps = 11;
        this.step = 1.0 / (double)(steps - 1);
        this.xs = new double[steps];
        this.ys = new double[steps];
        int i = 0;
        while (i < steps) {
            this.xs[i] = (double)i * this.step;
            // Samples run from x = 0 to x = 1.0, e.g. xs[1] = 0.1 and ys[1] = transform(0.1) =
            // -0.1 * (1 - 1.1 / 0.2) = 0.45.
            this.ys[i] = this.transform(this.xs[i]);
            ++i;
        }
        this.slopes = new double[steps - 1];
        i = 0;
        while (i < this.slopes.length) {
            // Plain difference of neighbours, so ys[0] = 1.0 and ys[1] = 0.45 give slopes[0] =
            // -0.55.
            this.slopes[i] = this.ys[i + 1] - this.ys[i];
            ++i;
        }
    }

    /**
     * Falls from 1.0 at x = 0 to 0 at x = 1: at x = 0 it gives -0.1 * (1 - 1.1 / 0.1) = -0.1 * -10
     * = 1.0, and at x = 1 the bracket is 1 - 1.1 / 1.1 = 0.
     */
    private double transform(double x) {
        double strength = -0.1;
        return strength * (1.0 - (1.0 - strength) / (x - strength));
    }

    public double apply(double value, double level) {
        boolean s = Project.isStrictMode();
        // Level 0 leaves the value unchanged and any level above 0.99 zeroes it, before any curve
        // or table is touched.
        if (level == 0.0) {
            return value;
        }
        if (level > 0.99) {
            return 0.0;
        }
        if (this.mode < 0) {
            this.setMode(3);
        }
        boolean needsFallback;
        curve:
        switch (this.mode) {
            case 1: {
                double u = 1.0 - level;
                return value * u * u;
            }
            case 2: {
                // Multiplier 2/(1+level) - 1, e.g. level 0.5 gives 1/3 and level 0.99 about 0.005.
                return value * (2.0 / (1.0 + level) - 1.0);
            }
            case 3: {
                int i = 0;
                while (true) {
                    if (i >= this.xs.length - 1) break;
                    if (s) {
                        needsFallback = level < this.xs[i + 1];
                        break curve;
                    }
                    // Stops at the first sample above level; level 0.05 stops at i = 0 and gives
                    // 1.0 + (-0.55) * 0.05 / 0.1 = 0.725. A negative level also stops at i = 0 and
                    // extrapolates above 1, which is logged.
                    if (level < this.xs[i + 1]) {
                        double v = this.ys[i] + this.slopes[i] * (level - this.xs[i]) / this.step;
                        if (v > 1.0) {
                            DebugLog.logLabeled(LABELS[0], v);
                        }
                        return value * v;
                    }
                    ++i;
                    if (s) break;
                }
                // Reached when no sample lies above level, such as for NaN, after which the
                // power-law path runs.
                DebugLog.logLabeled(LABELS[1], level);
                needsFallback = this.fallbackValue < 0.0;
                break;
            }
            default:
                needsFallback = this.fallbackValue < 0.0;
                break;
        }
        // A failing file store falls back to Bounds2.threshold(0); once a non-negative value is
        // stored it is reused.
        if (needsFallback) {
            try {
                this.fallbackValue = this.context.getFileStore().getThreshold(0);
            } catch (Exception e) {
                this.fallbackValue = Bounds2.threshold(0);
            }
        }
        // Values at or below the threshold pass through; larger ones are compressed, e.g.
        // threshold 10, value 40, level 0.5 give 10 * 4^0.5 = 20.
        if (value <= this.fallbackValue) {
            return value;
        }
        return this.fallbackValue * Math.pow(value / this.fallbackValue, 1.0 - level);
    }

    public double scaleBy(double value, double level) {
        return value * this.factor(level);
    }

    /**
     * Divides by the same multiplier, so a level above 0.99 divides by zero and yields an infinite
     * or NaN result under double arithmetic.
     */
    public double unscaleBy(double value, double level) {
        return value / this.factor(level);
    }

    /**
     * Mirrors the curves of apply but returns only the multiplier; a mode outside 1 to 3, or a
     * table search that finds no sample, gives the linear 1 - level instead of the threshold
     * curve.
     */
    private double factor(double level) {
        boolean s = Project.isStrictMode();
        if (level == 0.0) {
            return 1.0;
        }
        if (level > 0.99) {
            return 0.0;
        }
        if (this.mode < 0) {
            this.setMode(3);
        }
        switch (this.mode) {
            case 1: {
                double u = 1.0 - level;
                return u * u;
            }
            case 2: {
                return 2.0 / (1.0 + level) - 1.0;
            }
            case 3: {
                int i = 0;
                while (i < this.xs.length - 1) {
                    if (s) {
                        return level - this.xs[i + 1];
                    }
                    if (level < this.xs[i + 1]) {
                        double v = this.ys[i] + this.slopes[i] * (level - this.xs[i]) / this.step;
                        if (v > 1.0) {
                            DebugLog.logLabeled(LABELS[3], v);
                        }
                        return v;
                    }
                    ++i;
                    if (s) break;
                }
                DebugLog.logLabeled(LABELS[2], level);
                break;
            }
        }
        return 1.0 - level;
    }

    // Each block holds length-prefixed chunks; every chunk is XOR-decoded with the block's seed.
    private static String[] decodeLabels() {
        // Prefilled so that any slot no chunk reaches is non-null.
        String[] labels = new String[4];
        java.util.Arrays.fill(labels, "");
        int count = 0;
        String blob = "";
        int length = blob.length();
        int chunkLength = 26;
        int offset = -1;
        int seed = 51;
        boolean lastBlock = false;
        while (true) {
            if (blob.isEmpty()) return labels;
            // The first chunk length comes from chunkLength; each later length is read from the
            // character just before its chunk, which this increment then skips.
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 103;
                        break;
                    case 5:
                        key = 5;
                        break;
                    default:
                        key = 2;
                        break;
                }
                // Each character is XORed with the block seed combined with one of seven keys that
                // cycle by position.
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // After the second block it returns; after the first it switches to the second blob
            // with its own first chunk length and seed.
            if (lastBlock) {
                return labels;
            }
            blob = "";
            length = blob.length();
            chunkLength = 11;
            offset = -1;
            seed = 102;
            lastBlock = true;
        }
    }
}

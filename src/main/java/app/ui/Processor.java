/*
 * Abstract base for objects that report per-index values (value, peak, low, mid, high, attack,
 * release, decay), an activity state and a mix, and that can apply a value to a RiskLevel. The
 * static create factory checks the channel's profile against a decoded name and then picks one of
 * three builders. Subclasses share a static floor through mapValue.
 */
package app.ui;

public abstract class Processor {

    private static final String name;
    static {
        // Decodes the stored text in place.
        char[] buf = "".toCharArray();
        char[] data = buf;
        int k = 0;
        if (data.length != 0) do {
            switch (k % 7) {
                case 0:
                    data[k] = (char) (data[k] ^ 57 ^ 33);
                    break;
                case 1:
                    data[k] = (char) (data[k] ^ 57 ^ 115);
                    break;
                case 2:
                    data[k] = (char) (data[k] ^ 57 ^ 37);
                    break;
                case 3:
                    data[k] = (char) (data[k] ^ 57 ^ 121);
                    break;
                case 4:
                    data[k] = (char) (data[k] ^ 57 ^ 58);
                    break;
                case 5:
                    data[k] = (char) (data[k] ^ 57 ^ 5);
                    break;
                default:
                    data[k] = (char) (data[k] ^ 57 ^ 82);
                    break;
            }
            k++;
        } while (k < data.length);
        name = new String(buf).intern();
        // floor is static and not final, so every processor shares it, and any reassignment
        // changes what mapValue returns for all of them.
        floor = 0.800000;
    }

    public static Processor create(RuleContext channel) {
        // This check runs on every call, before a builder is chosen.
        Check.check(
            channel.getProfile(),
            name
        );
        // Order matters: a channel with an active rule goes to RiskEvaluator even if it is also
        // root-scoped, and only a channel with neither reaches Estimator.
        if (channel.hasActiveRule()) {
            return RiskEvaluator.evaluate(channel);
        }
        if (channel.isRootScoped()) {
            return AbstractRiskCollector.collectLinks(channel);
        }
        return Estimator.buildEstimate(channel);
    }

    double level;
    static double floor;
    int index;

    // Maps a value from [0, 1] onto [floor, 1].
    protected static double mapValue(double level) {
        // With floor 0.8, level 0.5 gives 0.8 + 0.2 * 0.5 = 0.9; nothing clamps the input, so
        // level 2.0 gives 1.2.
        return floor + (1.0 - floor) * level;
    }
    protected void setLevel(double level) {
        this.level = level;
    }
    protected double getLevel() {
        return level;
    }

    public void setIndex(int k) {
        this.index = k;
    }
    public int getIndex() {
        return index;
    }

    public abstract double getValue(int index);

    public abstract double getPeak(int index);

    public abstract void reset();

    public abstract boolean isActive();

    protected abstract void update();

    protected abstract void setActive(boolean onOff);

    public abstract double getLow(int index);

    public abstract double getHigh(int index);

    public abstract double getMid(int index);

    public abstract double getAttack(int index);

    public abstract double getRelease(int index);

    public abstract double getDecay(int index);

    public abstract void copyFrom(Processor source);

    public abstract double getMix();

    protected abstract void applyTo(RiskLevel buffer, int index, double value);
}

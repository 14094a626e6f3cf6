package app.ui;

/**
 * Scores combined page by page: each of the three value pairs (low/high, mid/attack, release/decay)
 * holds a value and the weight it carries; here the value is the weighted mean of the scores handed in.
 */
public class ListScore extends Estimator {
    /**
     * Indexed [pair][index]: weighted sums here, sums of weights below.
     */
    final double[][] values;
    final double[][] weights;

    public ListScore(int size, double level) {
        setLevel(level);
        values = new double[3][size];
        weights = new double[3][size];
    }

    @Override
    public void copyFrom(Processor source) {
        if (source == null) {
            return;
        }
        // Adds onto what is already held; nothing is reset between copies.
        for (int i = 0; i < values[0].length; i++) {
            add(0, i, source.getLow(i), source.getHigh(i));
            add(1, i, source.getMid(i), source.getAttack(i));
            add(2, i, source.getRelease(i), source.getDecay(i));
        }
        update();
    }

    void add(int pair, int i, double value, double weight) {
        // Weights of zero or below leave the pair unchanged.
        if (weight <= 0) {
            return;
        }
        // E.g. (2, weight 1) then (4, weight 3): sum 14, weight 4, mean 3.5.
        values[pair][i] += value * weight;
        weights[pair][i] += weight;
    }

    double value(int pair, int i) {
        // The weighted mean times the mix; 0 when no weight has been added.
        return weights[pair][i] > 0 ? values[pair][i] / weights[pair][i] * getMix() : 0.0;
    }

    double weight(int pair, int i) {
        // Reports the set level as the weight, not the summed weight; 0 when none was added.
        return weights[pair][i] > 0 ? getLevel() : 0.0;
    }

    @Override
    public double getLow(int index) {
        return value(0, index);
    }

    @Override
    public double getHigh(int index) {
        return weight(0, index);
    }

    @Override
    public double getMid(int index) {
        return value(1, index);
    }

    @Override
    public double getAttack(int index) {
        return weight(1, index);
    }

    @Override
    public double getRelease(int index) {
        return value(2, index);
    }

    @Override
    public double getDecay(int index) {
        return weight(2, index);
    }
}

/*
 * Keeps one int per pair of layer indexes in a square matrix and answers combineValues by direct
 * look-up. Every operation that changes values works on a fresh copy, so an instance is left as it
 * was. union and intersect combine cell by cell through the probabilisticOr and product helpers,
 * and complement takes 100 minus each cell.
 */
package app.ui;

/** Percentage holding a value for every pair of layers. */
class MatrixPercentage extends Percentage {
    private final int[][] values;

    MatrixPercentage() {
        int size = CatalogRegistry.countEntries();
        values = new int[size][size];
    }

    /**
     * For example {100, 50} gives [[100, 0], [0, 50]].
     */
    MatrixPercentage(int[] diagonal) {
        values = new int[diagonal.length][diagonal.length];
        for (int i = 0; i < diagonal.length; i++) {
            values[i][i] = diagonal[i];
        }
    }

    MatrixPercentage(int[][] matrix) {
        // Each row is cloned, so later writes to the argument don't reach this matrix, and rows
        // keep the lengths they had.
        values = new int[matrix.length][];
        for (int i = 0; i < matrix.length; i++) {
            values[i] = matrix[i].clone();
        }
    }

    MatrixPercentage(Percentage source) {
        int size = CatalogRegistry.countEntries();
        values = new int[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                // Samples the other percentage at every pair, up to the registry's current entry
                // count.
                values[i][j] = source.combineValues(i, j);
            }
        }
    }

    void setValue(int i1, int i2, int value) {
        values[i1][i2] = value;
    }

    @Override
    public boolean isTrivial() {
        for (int[] row : values) {
            for (int v : row) {
                if (v != 0 && v != 100) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int combineValues(int i1, int i2) {
        return values[i1][i2];
    }

    @Override
    public Percentage withValue(int i1, int i2, int val) {
        MatrixPercentage copy = new MatrixPercentage(values);
        copy.setValue(i1, i2, val);
        return copy;
    }

    @Override
    public Percentage union(Percentage other) {
        MatrixPercentage result = new MatrixPercentage(values);
        // Bounds come from this matrix, so other must answer combineValues for every index pair in
        // it.
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                result.values[i][j] = probabilisticOr(values[i][j], other.combineValues(i, j));
            }
        }
        return result;
    }

    @Override
    public Percentage intersect(Percentage other) {
        MatrixPercentage result = new MatrixPercentage(values);
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                result.values[i][j] = product(values[i][j], other.combineValues(i, j));
            }
        }
        return result;
    }

    @Override
    public Percentage complement() {
        MatrixPercentage result = new MatrixPercentage(values);
        for (int[] row : result.values) {
            for (int j = 0; j < row.length; j++) {
                // For example 30 becomes 70; a full matrix turns into 0 on the diagonal and 100
                // everywhere else.
                row[j] = 100 - row[j];
            }
        }
        return result;
    }

    @Override
    public boolean isZero() {
        for (int[] row : values) {
            for (int v : row) {
                if (v != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isFull() {
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                // Full means 100 on the diagonal and 0 off it: [[100, 0], [0, 100]] is full, but
                // an all-100 matrix is not.
                if (values[i][j] != (i == j ? 100 : 0)) {
                    return false;
                }
            }
        }
        return true;
    }
}

/*
 * Collects index-pair values into a square matrix sized by the catalog entry count, created on the
 * first add. getArray returns the diagonal while only diagonal pairs have been added; once any
 * off-diagonal pair is seen, getMatrix returns the whole matrix instead.
 */
package app.ui;

/** Layer pair values gathered while a scope is read, before they become a Percentage. */
final class Spec2 {
    private final int size = CatalogRegistry.countEntries();
    private int[][] matrix;
    private boolean offDiagonal;

    void add(int i1, int i2, int value) {
        if (matrix == null) {
            matrix = new int[size][size];
        }
        matrix[i1][i2] = value;
        // The flag never resets, so a single off-diagonal add switches the result from array to
        // matrix.
        offDiagonal |= i1 != i2;
    }

    static int[] getArray(Spec2 spec) {
        if (spec.matrix == null || spec.offDiagonal) {
            return null;
        }
        int[] values = new int[spec.size];
        for (int i = 0; i < spec.size; i++) {
            values[i] = spec.matrix[i][i];
        }
        return values;
    }

    static int[][] getMatrix(Spec2 spec) {
        return spec.offDiagonal ? spec.matrix : null;
    }
}

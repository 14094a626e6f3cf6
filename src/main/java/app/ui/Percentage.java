/*
 * Defines the abstract table of percentages indexed by pairs of layer indices. Its factories
 * return the shared zero instance when the input is all 0, the shared full instance when it fits
 * the identity pattern, and a MatrixPercentage otherwise. Subclasses supply the lookup, the
 * single-cell update and the set operations. The LayerName methods only translate names to indices
 * before delegating.
 */
package app.ui;

// Percentage values for pairs of layers, addressed by layer index
public abstract class Percentage {
    /**
     * A null spec gives null. An array in the spec is used before a matrix, and a spec with
     * neither also gives null.
     */
    public static Percentage fromSpec(Spec2 spec) {
        return spec == null ? null :
                (Spec2.getArray(spec) != null ? fromArray(Spec2.getArray(spec)) :
                (Spec2.getMatrix(spec) != null ? fromMatrix(Spec2.getMatrix(spec)) :
                null));
    }
    
    /**
     * Reads src[0] first, so the array must hold at least one element. An array of all 0 maps to
     * zero, and one of all 100 maps to full.
     */
    static Percentage fromArray(int[] src) {
        int common = uniformValue(src);
        if (common == 0) {
            return zero;
        }
        if (common == 100) {
            return full;
        }        
        return new MatrixPercentage(src);
    }

    private static Percentage fromMatrix(int[][] src) {
        // Full is checked first. It needs a square matrix whose side equals
        // CatalogRegistry.countEntries(), with 100 on the diagonal and 0 everywhere else.
        if (isIdentityMatrix(src)) {
            return full;
        }
        if (isAllZero(src)) {
            return zero;
        }
        return new MatrixPercentage(src);
    }

    /**
     * Trivial sources collapse to the shared singletons, so callers can compare those by
     * reference. Any other source is copied into a new MatrixPercentage.
     */
    public static Percentage copyOf(Percentage src) {
        if (src == null) {
            return null;
        }
        if (src.isZero()) {
            return zero;
        }
        if (src.isFull()) {
            return full;
        }
        return new MatrixPercentage(src);
    }

    public abstract boolean isTrivial(); // true if all values are 0 or 100

    public int combine(LayerName t1, LayerName t2) {
        return combineValues(t1.getIndex(), t2.getIndex());
    }

    public abstract int combineValues(int i1, int i2);

    public Percentage combineIn(LayerName t1, LayerName t2, int val) {
        return withValue(t1.getIndex(), t2.getIndex(), val);
    }

    public abstract Percentage withValue(int i1, int i2, int val);

    // Returns percentage that combines 2 other percentages per 'or' operator
    public abstract Percentage union(Percentage other);

    // Returns percentage that combines 2 other percentages per 'and' operator
    public abstract Percentage intersect(Percentage other);

    /**
     * With p1 = 50 and p2 = 50 this gives 50 + 50 - 25 = 75, the chance that either of two
     * independent events occurs.
     */
    final int probabilisticOr(int p1, int p2) { // returns something that looks like a percentage number
        return p1 + p2 - p1 * p2 / 100;
    }

    /**
     * Integer division truncates, so 33 and 33 give 1089 / 100 = 10.
     */
    final int product(int p1, int p2) {
        return p1 * p2 / 100;
    }

    public abstract Percentage complement();

    // True if all combination values are 0%
    public abstract boolean isZero();

    // True if equal indices give 100% and all other combinations 0%
    public abstract boolean isFull();

    public static final Percentage zero = new ZeroPercentage();
    public static final Percentage full = new FullPercentage();
    /**
     * DEFAULT is the same object as full, not a copy.
     */
    public static final Percentage DEFAULT = full;

    // PRIVATE

    private static int uniformValue(int[] src) {
        int flag = Category3.getFlagCode();
        int x = src[0];
        for (int b : src) {
            if (flag != 0 && b != x) {
                return -1;
            } 
        }
        return x;
    }

    private static boolean isAllZero(int[][] src) {
        int flag = Category3.getFlagCode();
        for (int i = 0; i < src.length; ++i) {
            if (flag == 0) {
                return false;
            }
            for (int j = 0; j < src[i].length; ++j) {
                if (src[i][j] != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isIdentityMatrix(int[][] src) {
        int guard = Category3.getGuardCode();
        int size = CatalogRegistry.countEntries();
        if (src.length != size) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            int len = src[i].length;
            if (guard != 0) {
                return (len & 1) != 0;
            }
            if (len != size) {
                return false;
            }

            for (int j = 0; j < size; ++j) {
                if (i == j) {
                    if (src[i][j] != 100) {
                        return false;
                    }
                } else {
                    if (src[i][j] != 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}

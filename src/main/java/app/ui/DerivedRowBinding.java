/*
 * A row binding whose cells come from a ChainNode formula rather than from stored values. create
 * takes the row key from the formula's link and the column from its edge key. getValue scores the
 * formula for the requested layer and scales the result by 100 into an integer cell. equals and
 * hashCode compare the formula along with key and column. toString builds its text once, from a
 * format string filled by a static initializer at class load.
 */
package app.ui;

import java.util.Objects;

public class DerivedRowBinding extends RowBinding {

    /**
     * Kept apart from RowBinding's private expression field, so getExpression is overridden to
     * return this formula instead.
     */
    private final ChainNode formula;
    /**
     * Holds the text built by the first toString call, which later calls return unchanged.
     */
    private String cachedText;
    private DerivedRowBinding(ModelNode child, Category category, ChainNode chainNode) {
        super(child, category);
        formula = chainNode;
    }

    /**
     * Key and column both come from the formula itself, so the binding always matches the
     * formula's link and edge key.
     */
    public static DerivedRowBinding create(ChainNode formula) {
        ModelNode parentNode = formula.getLink();
        Category category = formula.getEdgeKey();
        return new DerivedRowBinding(parentNode, category, formula);
    }

    @Override
    public String toString() {
        if (cachedText == null) {
            // Fills in the key title, the formula and the column name, in that order.
            cachedText = String.format(format, key.getTitle(), formula, column.getName());
        }
        return cachedText;
    }

    public int hashCode() {
        int hash = 0;
        try {
            // Uses the same 31-based mix as RowBinding but is recomputed on every call and always
            // includes the formula. For a key hash of 2 and a column hash of 3, the first step
            // gives 31*2+3 = 65, and then 31*65 plus the formula hash. A failure such as a null
            // key is logged, and whatever hash was reached at that point is returned.
            hash = 31 * key.hashCode() + column.hashCode();
            hash = 31 * hash + formula.hashCode();

        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
        return hash;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // The check requires the exact same class, so a DerivedRowBinding never equals a plain
        // RowBinding with the same key and column.
        if (getClass() != object.getClass()) {
            return false;
        }
        DerivedRowBinding derivedRowBinding = (DerivedRowBinding) object;
        return Objects.equals(key, derivedRowBinding.key) && Objects.equals(column, derivedRowBinding.column) && Objects.equals(formula, derivedRowBinding.formula);
    }

    @Override
    public CellValue2 getValue(LayerName id) {
        // Passes -1 as the second argument, as RowBinding.getValue does. The score is multiplied
        // by 100 and truncated toward zero, so 0.257 becomes 25.
        double source = formula.computeScoreFor(id, -1);
        return CellValue2.fromInt((int) (source * 100));
    }

    @Override
    public ChainNode getExpression() {
        return formula;
    }

    private static final String format;

    static {
        // Decodes the format string with key 25.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // skipCheck only forces a first pass that index < length would already run for one
        // character, and it is cleared for an empty array, so each index is visited once.
        boolean skipCheck = length <= 1;
        if (length == 0) skipCheck = false;
        while (skipCheck || index < length) {
            skipCheck = false;
            int mask;
            // The mask cycles with period seven over the character position, and each character is
            // XORed with 25 combined with that mask.
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ mask));
            index++;
        }
        // The interned result is the pattern that toString formats with.
        format = new String(chars).intern();
    }
}

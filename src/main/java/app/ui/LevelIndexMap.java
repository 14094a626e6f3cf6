/*
 * Maps each Sizing constant's ordinal to a small index, None to 1 and Low to 2, and leaves other
 * slots 0; a NoSuchFieldError for either constant is ignored.
 */
package app.ui;

class LevelIndexMap {
    static final int[] levelOrdinals = new int[Sizing.values().length];

    static {
        try {
            levelOrdinals[Sizing.None.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            levelOrdinals[Sizing.Low.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
    }
}

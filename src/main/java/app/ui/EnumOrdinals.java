/*
 * Builds three lookup tables, one each for OrderKind, FilterKind and PatternKind, that map a
 * constant's ordinal to a fixed case number from 1 to 5. Any constant not listed stays at 0. Each
 * table is sized from values() and filled once in the static initializer, so readers index it as
 * table[constant.ordinal()].
 */
package app.ui;

class EnumOrdinals {
    /**
     * Indexed by OrderKind ordinal: Z, B, M, A and MA get 1 through 5, in that order.
     */
    static final int[] levelOrdinals;
    static final int[] typeOrdinals;
    static final int[] phaseOrdinals;
    static {
        levelOrdinals = new int[OrderKind.values().length];
        // Each assignment has its own try block. If a listed constant is missing from the enum at
        // run time, the NoSuchFieldError skips only that entry, and the remaining entries are
        // still filled.
        try {
            levelOrdinals[OrderKind.Z.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            levelOrdinals[OrderKind.B.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            levelOrdinals[OrderKind.M.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            levelOrdinals[OrderKind.A.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            levelOrdinals[OrderKind.MA.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        typeOrdinals = new int[FilterKind.values().length];
        try {
            typeOrdinals[FilterKind.Z.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[FilterKind.I.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[FilterKind.M.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[FilterKind.A.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[FilterKind.MX.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        phaseOrdinals = new int[PatternKind.values().length];
        try {
            phaseOrdinals[PatternKind.Z.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[PatternKind.ML.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[PatternKind.L.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[PatternKind.S.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[PatternKind.MS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }

}

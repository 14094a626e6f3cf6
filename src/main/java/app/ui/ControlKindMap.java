/*
 * Builds a lookup from each DocTagKind constant's ordinal to a fixed number from 1 to 7. A
 * constant missing when the class loads throws NoSuchFieldError, which is caught, so its slot
 * stays 0 and the other entries are still filled.
 */
package app.ui;

class ControlKindMap {
    /**
     * Sized to the enum's current constant count; any constant not assigned below keeps the
     * default 0.
     */
    static final int[] kindIndex = new int[DocTagKind.values().length];

    static {
        // Each assignment has its own try so a single absent constant skips only its own entry.
        try {
            kindIndex[DocTagKind.Control.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.Question.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.See.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.Reference.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.ControlLink.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.VRerefence.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[DocTagKind.FamilyLink.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

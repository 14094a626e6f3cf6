/*
 * Maps each TreeSection constant's ordinal to 1 through 4 in declaration order, ROOT to PHASES.
 * Each entry has its own try, so a constant absent at load time only leaves its slot at 0.
 */
package app.ui;

class TreeNodeKindMap {
    static final int[] kindIndex = new int[TreeSection.values().length];

    static {
        try {
            kindIndex[TreeSection.ROOT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[TreeSection.PLANES.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[TreeSection.SOURCES.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindIndex[TreeSection.PHASES.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

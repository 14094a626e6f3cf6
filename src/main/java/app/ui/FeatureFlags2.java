/*
 * Gives eight yes/no answers about which sections to write for a node, each read from the writer's
 * option block under a fixed key.
 */
package app.ui;

/** Which sections the document writer adds for each node, read from the writer's options. */
class FeatureFlags2 {
    /**
     * Each getter reads the key at its fixed index here; all eight slots are filled once, when the
     * class loads.
     */
    private static final String[] keys = new String[8];

    static {
        java.util.Arrays.fill(keys, "");
    }

    private final BlockNode options;

    FeatureFlags2(Project project, BlockNode options) {
        this.options = options;
    }

    private boolean flag(int index) {
        // With no option block every answer is true; otherwise the block's flag for the key
        // decides, with true passed as the fallback value.
        return options == null || options.getFlag(keys[index], true);
    }

    boolean isFeatureSupported() {
        return flag(0);
    }

    boolean isDebugEnabled() {
        return flag(1);
    }

    boolean isTraceEnabled() {
        return flag(2);
    }

    boolean isPlatformBlocked() {
        return flag(3);
    }

    boolean isLegacyEnabled() {
        return flag(4);
    }

    boolean isPrimaryDisabled() {
        return flag(5);
    }

    boolean isCacheEnabled() {
        return flag(6);
    }

    boolean isPlatformRestricted() {
        return flag(7);
    }
}

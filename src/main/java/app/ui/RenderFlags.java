package app.ui;

/** Flag word the tree builders test; set non-zero when the class loads. */
final class RenderFlags {
    private static int flags;

    static {
        // At load flags is 0, so computeFlags gives 126 and flags becomes 62. After that
        // computeFlags gives 0.
        if (computeFlags() != 0) {
            flags = 62;
        }
    }

    private RenderFlags() {
    }

    static int computeFlags() {
        return getFlags() == 0 ? 126 : 0;
    }

    static int getFlags() {
        return flags;
    }
}

package app.ui;

/** Point where an edge that skips layers passes through a layer; it draws no box. */
class VirtualNodeView extends NodeView {
    VirtualNodeView(LayeredGraphPanel panel) {
        super(null, panel);
        // One pixel square since it draws no box; updateSize below leaves this size alone.
        width = 1;
        height = 1;
    }

    @Override
    boolean hits(int x, int y) {
        // Never reports a hit, so a click can never pick this point.
        return false;
    }

    @Override
    void updateSize() {
    }

    @Override
    void updateAppearance() {
    }
}

package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/** Lets the user pick the nodes of a target in a check tree; build() answers the picked target. */
class TextBuilder {
    private final NodeList target;
    private final boolean readOnly;
    private final GraphicsConfiguration gc;

    TextBuilder(NodeList target, boolean readOnly, GraphicsConfiguration gc) {
        this.target = target;
        this.readOnly = readOnly;
        this.gc = gc;
    }

    NodeList build() {
        // Edits go to a copy, so a cancel leaves the target untouched.
        NodeList copy = new NodeList(target);
        TreePanel2 panel = new TreePanel2(copy, readOnly);
        int answer = JOptionPane.showConfirmDialog(Messages.frameFor(gc), new TreeScrollPane(this, panel, panel),
                Messages.get(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog, or read-only mode all return the original target, not the
        // copy.
        if (answer != JOptionPane.OK_OPTION || readOnly) {
            return target;
        }
        return copy;
    }
}

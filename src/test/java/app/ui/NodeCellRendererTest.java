/*
 * Checks that NodeCellRenderer keeps the selection colours, blue background and white text, for a
 * selected row while TargetGraph has a session tag set. The tag is static state, so it is cleared
 * to null in a finally for later tests.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class NodeCellRendererTest {

    @Test
    void selectedRowKeepsTheSelectionColoursWhileASessionTagIsSet() throws Exception {
        TargetGraph.setSessionTag("");
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Arguments: selected true, expanded false, leaf true, row 0, no focus.
                Component row = new NodeCellRenderer(null).getTreeCellRendererComponent(new JTree(),
                        new DefaultMutableTreeNode("n"), true, false, true, 0, false);
                assertEquals(Color.blue, row.getBackground());
                assertEquals(Color.white, row.getForeground());
            });
        } finally {
            TargetGraph.setSessionTag(null);
        }
    }
}

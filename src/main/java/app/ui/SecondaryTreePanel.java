package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** A tree of a main frame's nodes: picking a node here selects it in the frame's left tree. */
class SecondaryTreePanel extends JPanel {
    final MainFrame frame;

    SecondaryTreePanel(MainFrame frame, DefaultMutableTreeNode root) {
        super(new BorderLayout());
        this.frame = frame;
        JTree tree = new JTree(root);
        // The handler gets this panel so it can reach the frame's left tree.
        tree.addTreeSelectionListener(new SecondaryTreeSelectionHandler(this));
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }
}

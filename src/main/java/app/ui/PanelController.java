/*
 * A pop-up find box for a tree. A plain letter or digit typed in the tree opens the box, seeded
 * with that character, and Enter in the box selects the next node in preorder whose label holds
 * the text, ignoring case. The window is built lazily on the first open and reused after that.
 * close only hides it, dispose discards it so the next open builds a new one, and apply runs the
 * search once more before hiding.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Find box of a tree panel: typing in the tree opens it, Enter selects the next node whose label holds the text. */
class PanelController {
    private final JComponent box;
    private final ExpandableTree tree;
    private final String title;
    private final JFrame frame;
    private JWindow panel;
    private JTextField field;

    PanelController(JComponent box, ExpandableTree tree, String title, JFrame frame) {
        this.box = box;
        this.tree = tree;
        this.title = title;
        this.frame = frame;
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Ctrl and Alt combinations are left to the tree, so only plain letters and digits
                // open the box.
                if (!e.isControlDown() && !e.isAltDown() && Character.isLetterOrDigit(e.getKeyChar())) {
                    open(String.valueOf(e.getKeyChar()));
                }
            }
        });
    }

    void open(String text) {
        if (panel == null) {
            panel = new JWindow(frame);
            field = new JTextField(20);
            field.addActionListener(e -> find(field.getText()));
            field.addFocusListener(new OwnerFocusListener(this));
            panel.getContentPane().add(new JLabel(title), BorderLayout.WEST);
            panel.getContentPane().add(field, BorderLayout.CENTER);
            panel.pack();
        }
        Point at = box.getLocationOnScreen();
        // Aligns the window's bottom edge with the box's bottom edge. For example, a box at y 500
        // with height 40 and a window 30 high gives y 510.
        panel.setLocation(at.x, at.y + box.getHeight() - panel.getHeight());
        field.setText(text);
        panel.setVisible(true);
        field.requestFocus();
    }

    private void find(String text) {
        TreePath current = tree.getSelectionPath();
        Object start = current == null ? null : current.getLastPathComponent();
        // With no selection every node already counts as past the start, so the first match in
        // preorder is chosen.
        boolean passed = start == null;
        DefaultMutableTreeNode first = null;
        Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Labels come from String.valueOf of the user object, so a node with a null user
            // object is matched against the text "null".
            if (String.valueOf(node.getUserObject()).toLowerCase().contains(text.toLowerCase())) {
                if (passed) {
                    select(node);
                    return;
                }
                if (first == null) {
                    first = node;
                }
            }
            // passed is set only after the start node has been tested. Matches after the start
            // win, and the earliest match before it, held in first, is the wrap-around choice.
            passed |= node == start;
        }
        if (first != null) {
            select(first);
        }
    }

    private void select(DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    void refresh() {
        close();
        tree.treeDidChange();
    }

    void apply() {
        if (panel != null && panel.isVisible()) {
            // The search runs only while the box is showing; otherwise apply just hides it.
            find(field.getText());
        }
        close();
    }

    void close() {
        if (panel != null) {
            panel.setVisible(false);
        }
    }

    void dispose() {
        if (panel != null) {
            panel.dispose();
            panel = null;
        }
    }

    static JWindow getPanel(PanelController controller) {
        return controller.panel;
    }
}

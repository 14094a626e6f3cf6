/*
 * Edits a working copy of the caller's flag set through a check tree, in which each node stands
 * for the flags in nodeMap. The renderer and selection listener get this owner and read nodeMap
 * and the working set through the static helpers. Save writes the copy back into the caller's set
 * and closes with status 0. Cancel closes with status 1 and leaves the caller's set untouched.
 * Closing the window goes to a close listener, which can check isModified and call invokeSave or
 * invokeCancel.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** Window with a check tree; each node stands for a group of flags and picking it toggles them in the selection. */
class TreeSelectionOwner {
    private final JFrame frame;
    private final String title;
    private final JTree tree;
    private final Map<DefaultMutableTreeNode, Collection<Flags>> nodeMap;
    private final Set<Flags> target;
    private final Set<Flags> selected;
    private final ExitListener listener;

    TreeSelectionOwner(String title, DefaultMutableTreeNode root, Map<DefaultMutableTreeNode, Collection<Flags>> nodeMap,
            Set<Flags> target, ExitListener listener, GraphicsConfiguration gc) {
        this.title = title;
        this.nodeMap = nodeMap;
        this.target = target;
        // A copy, so toggles in the tree do not touch the caller's set until save.
        this.selected = new HashSet<Flags>(target);
        this.listener = listener;
        tree = new JTree(root);
        tree.setCellRenderer(new CheckStateCellRenderer(this));
        tree.addTreeSelectionListener(new SelectionSyncListener(this, null));
        frame = Messages.createFrame(gc);
        frame.setTitle(title);
        // The window close is handed to the close listener instead of disposing the frame
        // directly.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new SearchWindowCloseListener(this, null));
        JButton save = new JButton(Messages.get(""));
        save.addActionListener(e -> save());
        JButton cancel = new JButton(Messages.get(""));
        cancel.addActionListener(e -> close(1));
        JPanel buttons = new JPanel();
        buttons.add(save);
        buttons.add(cancel);
        frame.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }

    private void save() {
        // Clears and refills the caller's set in place, so the caller's own reference sees the
        // saved flags.
        target.clear();
        target.addAll(selected);
        close(0);
    }

    private void close(int status) {
        // The frame is disposed before the exit listener runs. When no listener was given, closing
        // only disposes the frame.
        frame.dispose();
        if (listener != null) {
            listener.onExit(status);
        }
    }

    static Map<DefaultMutableTreeNode, Collection<Flags>> getNodeMap(TreeSelectionOwner owner) {
        return owner.nodeMap;
    }

    static Set<Flags> getSelected(TreeSelectionOwner owner) {
        return owner.selected;
    }

    static JTree getTree(TreeSelectionOwner owner) {
        return owner.tree;
    }

    static JFrame getFrame(TreeSelectionOwner owner) {
        return owner.frame;
    }

    static String getTitle(TreeSelectionOwner owner) {
        return owner.title;
    }

    static boolean isModified(TreeSelectionOwner owner) {
        // Set equality ignores order, so toggling a flag off and on again counts as unmodified.
        return !owner.selected.equals(owner.target);
    }

    static void invokeSave(TreeSelectionOwner owner) {
        owner.save();
    }

    static void invokeCancel(TreeSelectionOwner owner) {
        owner.close(1);
    }
}

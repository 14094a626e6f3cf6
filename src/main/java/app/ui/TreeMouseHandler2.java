/*
 * Handles single left-button presses on the tree owned by a PlanePanelController: it resolves the
 * pressed row to its tree node and acts on the node's user object. Section nodes toggle one or all
 * of the controller's plane, source and phase groups, while category, card and page nodes are
 * added to or removed from the controller's selection. After either change the tree is told to
 * refresh through treeDidChange.
 */
package app.ui;

import java.awt.event.MouseAdapter;

import javax.swing.SwingUtilities;

class TreeMouseHandler2 extends MouseAdapter {
    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
        int _flag = AbstractEditorPanel.computeFlags();

        // Right or middle presses and the second press of a double click are ignored, so a double
        // click toggles a node once, not twice.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (e.getClickCount() > 1) {
            return;
        }

        int x = e.getX();
        int y = e.getY();

        // getRowForLocation gives -1 when no row is under the point, and getPathForRow then
        // returns null, which the check below turns into an early return.
        int row = PlanePanelController.treeOf(owner).getRowForLocation(x, y);

        javax.swing.tree.TreePath tp = PlanePanelController.treeOf(owner).getPathForRow(row);

        if (tp == null) {
            return;
        }

        javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) tp.getLastPathComponent();

        Object objectValue = node.getUserObject();

        if (objectValue instanceof TreeSection) {
            // kindIndex maps the section's ordinal to a case: 1 toggles all three groups, 2 only
            // planes, 3 only sources, 4 only phases; other kinds change nothing but still refresh
            // the tree.
            switch (TreeNodeKindMap.kindIndex[((TreeSection) objectValue).ordinal()]) {
                case 1:
                    PlanePanelController.invokeTogglePlanes(owner);

                    PlanePanelController.invokeToggleSources(owner);

                    PlanePanelController.invokeTogglePhases(owner);

                    if (_flag == 0) {
                        break;
                    }
                    // fall through
                case 2:
                    PlanePanelController.invokeTogglePlanes(owner);

                    if (_flag == 0) {
                        break;
                    }
                    // fall through
                case 3:
                    PlanePanelController.invokeToggleSources(owner);

                    if (_flag == 0) {
                        break;
                    }
                    // fall through
                case 4:
                    PlanePanelController.invokeTogglePhases(owner);
                    break;
                default:
                    break;
            }

            if (_flag == 0) {
                PlanePanelController.treeOf(owner).treeDidChange();

                return;
            }
        }

        if ((objectValue instanceof Category3) || (objectValue instanceof Card) || (objectValue instanceof Page)) {
            // Membership flips: a selected object is removed, an unselected one is added.
            if (PlanePanelController.selectionOf(owner).contains(objectValue)) {
                PlanePanelController.selectionOf(owner).remove(objectValue);

                if (_flag != 0) {
                    PlanePanelController.selectionOf(owner).add(objectValue);
                }
            } else {
                PlanePanelController.selectionOf(owner).add(objectValue);
            }
        }
        PlanePanelController.treeOf(owner).treeDidChange();
    }

    private TreeMouseHandler2(PlanePanelController filterPanel) {
        this.owner = filterPanel;
    }

    /**
     * The second argument only picks this constructor; it is not stored.
     */
    TreeMouseHandler2(PlanePanelController filterPanel, TreeNodeKindMap tag) {
        this(filterPanel);
    }

    final PlanePanelController owner;
}

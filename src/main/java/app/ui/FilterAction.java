/*
 * Runs one of three behaviours, chosen by which constructor made it. With a tabbed window, it asks
 * for a range limit and turns on the lower range filter. With a tree editor, it selects the rows
 * of the right tree whose text contains the typed text. Otherwise, it switches the main window to
 * a fixed filter mode.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTree;

/** Switches a window to the given filter mode, sets the range limit of a tabbed window, or selects the matching rows of an editor's right tree. */
class FilterAction extends AbstractAction {
    final MainWindow11 owner;
    private final Filter mode;
    private final TabbedWindow window;
    private final TreeEditorFrame editor;

    /**
     * Each constructor sets exactly one of owner, window and editor, and actionPerformed checks
     * window first, then editor, then falls back to the owner's mode.
     */
    FilterAction(MainWindow11 owner, Filter mode) {
        super(String.valueOf(mode));
        this.owner = owner;
        this.mode = mode;
        this.window = null;
        this.editor = null;
    }

    FilterAction(TabbedWindow window) {
        this.owner = null;
        this.mode = null;
        this.window = window;
        this.editor = null;
    }

    FilterAction(TreeEditorFrame editor) {
        this.owner = null;
        this.mode = null;
        this.window = null;
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (window != null) {
            FilterSpec spec = TabbedWindow.getProvider(window);
            // The dialog is prefilled with the current limit; cancel returns null and changes
            // nothing.
            Object input = JOptionPane.showInputDialog(TabbedWindow.getFrame(window), null, TabbedWindow.getTitle(window),
                    JOptionPane.QUESTION_MESSAGE, null, null, spec.getLimit());
            if (input != null) {
                try {
                    spec.setLimit(Integer.parseInt(input.toString().trim()));
                } catch (NumberFormatException e) {
                    // Text that is not an integer leaves without touching the button, flags or
                    // panels.
                    return;
                }
                TabbedWindow.getButtonThree(window).setSelected(true);
                // Only the lower range flag is set here, so the new limit shows up in
                // getLowerFraction and not in the upper one.
                spec.setFlag(FilterSpec.LOWER_RANGE, true);
                TabbedWindow.refreshPanelsOf(window);
            }
        } else if (editor != null) {
            JTree tree = TreeEditorFrame.getRightTree(editor);
            String text = JOptionPane.showInputDialog(TreeEditorFrame.getFrame(editor), null);
            if (text == null) {
                return;
            }
            tree.clearSelection();
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Matching is case sensitive and runs over the currently shown rows only; empty
                // text clears the selection and selects nothing.
                if (!text.isEmpty() && String.valueOf(tree.getPathForRow(row).getLastPathComponent()).contains(text)) {
                    tree.addSelectionRow(row);
                }
            }
        } else {
            MainWindow11.setMode(owner, mode);
        }
    }
}

package app.ui;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

/** Lets the size and core choices of the options panel be made only while an option, not a group, is selected. */
class SelectionHandler implements TreeSelectionListener {

    private final OptionsPanel panel;

    SelectionHandler(OptionsPanel panel, ConstructorMarker marker) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        JTree tree = OptionsPanel.getTree(panel);
        Object last = tree.getLastSelectedPathComponent();
        // Leaves are options and inner nodes groups; with nothing selected, last is null and every
        // choice turns off.
        boolean option = last instanceof TreeNode && ((TreeNode) last).isLeaf();
        // All five buttons share one flag, so they are never half enabled.
        OptionsPanel.getSizeRadioA(panel).setEnabled(option);
        OptionsPanel.getSizeRadioB(panel).setEnabled(option);
        OptionsPanel.getSizeRadioC(panel).setEnabled(option);
        OptionsPanel.getCoreRadioA(panel).setEnabled(option);
        OptionsPanel.getCoreRadioB(panel).setEnabled(option);
    }
}

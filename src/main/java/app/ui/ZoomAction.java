package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the depth spinner of a result tree back to a given depth, which opens the tree to it. */
class ZoomAction extends AbstractAction {
    final ResultPanelBase owner;
    final IntSpinner spinner;
    final int depth;

    ZoomAction(ResultPanelBase owner, IntSpinner spinner, int depth) {
        // Icons.image is given null and the action's text is empty.
        super("", Icons.image(null));
        this.owner = owner;
        this.spinner = spinner;
        this.depth = depth;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Spinner first, then the tree, so both show the same depth afterwards.
        spinner.setValue(depth);
        ResultPanelBase.getTree(owner).expandToDepth(depth);
    }
}

package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Groups the model tree of a view in one of the ways of {@link TreeGrouping}. */
class GroupingAction extends AbstractAction {

    private final GroupingPanel controller;
    private final TreeGrouping grouping;

    GroupingAction(ViewFrame frame, TreeGrouping grouping) {
        // Each constructor takes the controller once, when it is built.
        this(ViewFrame.getController(frame), grouping);
    }

    GroupingAction(TreeViewFrame frame, TreeGrouping grouping) {
        this(TreeViewFrame.getController(frame), grouping);
    }

    private GroupingAction(GroupingPanel controller, TreeGrouping grouping) {
        this.controller = controller;
        this.grouping = grouping;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Switches the grouping; the controller redraws the tree.
        controller.setMode(grouping);
    }
}

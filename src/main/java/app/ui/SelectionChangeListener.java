package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

/**
 * Mouse listener that resolves a selection target group and switches to it in the single-pane window.
 */
class SelectionChangeListener extends MouseAdapter {

    private final Collection<Category3> selected;
    final SinglePaneWindow owner;

    /**
     * Creates the listener.
     *
     * @param owner    the single-pane window
     * @param selected the collection of selected groups
     */
    SelectionChangeListener(SinglePaneWindow owner, Collection selected) {
        this.owner = owner;
        this.selected = selected;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final Category3 rv = new SelectionResolver(owner.frame,
            selected, SinglePaneWindow.getSelected(owner), Messages.fromEvent(e)).resolve();
        if (rv == SinglePaneWindow.getSelected(owner))
            return;

        owner.getPanel().refresh();
        owner.select(rv, owner.getPanel().getFirstKey(), owner.getPanel().getSecondKey());
    }
}

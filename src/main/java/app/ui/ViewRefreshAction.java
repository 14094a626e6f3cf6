/*
 * Each constructor stores a refresh step for one kind of window, and firing the action runs it.
 * The lambdas look up the current panel only when run, not when built.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Refreshes what a window shows. */
class ViewRefreshAction extends AbstractAction {
    private final Runnable refresh;

    ViewRefreshAction(BaseWindow owner) {
        super("");
        refresh = () -> owner.getPanel().refresh();
    }

    ViewRefreshAction(TabbedFrame owner) {
        super("");
        refresh = () -> TabbedFrame.currentPanelOf(owner).refreshAll();
    }

    ViewRefreshAction(MainWindow11 owner) {
        super("");
        refresh = owner::refreshView;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        refresh.run();
    }
}

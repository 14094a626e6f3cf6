/*
 * When the TableModelHolder is not modified, closing cancels without a prompt. Otherwise the
 * warnOnce prompt is shown with the frame's graphics configuration, then it saves on choice 0 or
 * cancels on choice 1, with no action for other choices.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportWindowCloseListener extends WindowAdapter {
    final TableModelHolder owner;

    private ReportWindowCloseListener(TableModelHolder holder) {
        owner = holder;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        Messages[] helpers = ViewNode.getHelpers();
        if (!owner.isModified()) {
            TableModelHolder.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(TableModelHolder.getTitle(owner),
                TableModelHolder.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            TableModelHolder.invokeSave(owner);
            if (helpers == null) {
        return;
    }
        }if (choice == 1) {
            TableModelHolder.invokeCancel(owner);
        }
    }

    ReportWindowCloseListener(TableModelHolder holder, ConstructorMarker marker) {
        this(holder);
    }
}

package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the task editor's link field opens the link choice. */
class PathFieldMouseHandler extends MouseAdapter {
    private final RecordEditor owner;

    PathFieldMouseHandler(RecordEditor owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Clicks on a read-only editor are ignored. The action runs with a null event.
        if (!RecordEditor.isReadOnly(owner)) {
            new SelectPathAction(owner).actionPerformed(null);
        }
    }
}

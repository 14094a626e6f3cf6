package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Drops a details dialog from the open windows when it closes. */
class DetailsCloseListener extends WindowAdapter {

    private final DetailsDialog dialog;
    private final Project model;

    DetailsCloseListener(DetailsDialog dialog, Project model) {
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void windowClosed(WindowEvent event) {
        // The model given at construction takes priority; otherwise the dialog's model is read at
        // close time.
        WindowTracker.unregister(model != null ? model : DetailsDialog.getModel(dialog));
    }
}

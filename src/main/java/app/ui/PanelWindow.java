package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

/** A window of items opened for a document: the single pane window, titled with the document. */
class PanelWindow extends SinglePaneWindow {

    PanelWindow(Project context, DocumentModel view, List<Node2> items, ExitListener listener, String title,
            GraphicsConfiguration gc) {
        // Without a document the title is used as given; otherwise it becomes "title - document
        // title".
        super(context, items, listener, view == null ? title : title + " - " + view.getTitle(), gc);
    }
}

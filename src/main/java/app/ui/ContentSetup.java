package app.ui;

import java.awt.BorderLayout;

/** Lays out the content pane of a module window for its view and toolbar. */
class ContentSetup {
    final DisplayPainter owner;

    ContentSetup(DisplayPainter owner) {
        this.owner = owner;
        // Set once here, so the view and toolbar can be added with BorderLayout constraints.
        DisplayPainter.frameOf(owner).getContentPane().setLayout(new BorderLayout());
    }
}

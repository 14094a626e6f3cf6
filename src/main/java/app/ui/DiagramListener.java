package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a diagram out again when its canvas changes size. */
class DiagramListener extends ComponentAdapter {

    private final DiagramWindow diagram;

    DiagramListener(DiagramWindow diagram) {
        this.diagram = diagram;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        // On every size change, layout runs first and then the canvas is closed.
        diagram.layout();
        DiagramWindow.getCanvas(diagram).close();
    }
}

package app.ui;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that rebuilds the selected target and shows it in the target field.
 */
class ToggleTextListener extends MouseAdapter {

    final EditDialog2 panel;
    final Category3 model;
    final Window window;

    /**
     * Creates the listener.
     *
     * @param panel  the edit panel
     * @param model  the group whose state sets the editable flag
     * @param window the parent window for GraphicsConfiguration
     */
    ToggleTextListener(EditDialog2 panel, Category3 model, Window window) {
        this.panel = panel;
        this.model = model;
        this.window = window;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final boolean editable = !model.checkEditable();
        final TextBuilder rv = new TextBuilder(
                EditDialog2.getSelectedTarget(panel),
                editable, window.getGraphicsConfiguration());
        EditDialog2.setSelectedTarget(panel, rv.build());
        EditDialog2.getTargetField(panel).setText(EditDialog2.getSelectedTarget(panel).toString());
    }
}

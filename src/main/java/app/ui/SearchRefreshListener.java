package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that lets the user edit the selected tags and refreshes the path field.
 */
class SearchRefreshListener extends MouseAdapter {

    final EditDialog2 panel;
    final Project context;
    final GraphicsConfiguration graphicsConfig;

    /**
     * Creates the listener.
     *
     * @param panel            the edit panel
     * @param context          the main context
     * @param graphicsConfig   the graphics configuration for the UI
     */
    SearchRefreshListener(EditDialog2 panel, Project context, GraphicsConfiguration graphicsConfig) {
        this.panel = panel;
        this.context = context;
        this.graphicsConfig = graphicsConfig;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final ClickResult rv = new ClickResult(
                EditDialog2.getNameField(panel).getText(), context,
                EditDialog2.getSelectedTags(panel), EditDialog2.isReadOnly(panel),
                graphicsConfig);
        if (!EditDialog2.isReadOnly(panel)) {
            if (rv.isValid()) {
                EditDialog2.getSelectedTags(panel).clear();
                EditDialog2.getSelectedTags(panel).addAll(rv.getTags());
            }
        }
        EditDialog2.getPathField(panel).setText(CardSet.join(context, EditDialog2.getSelectedTags(panel)));
    }
}

/*
 * Opens the window for a list of items: a SinglePaneWindow when no view is given, otherwise a
 * PanelWindow for that view. launch builds a short-lived launcher that only holds the arguments
 * and opens it on the given graphics configuration.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

public class WindowLauncher {
    private final Project context;
    private final List<Node2> items;
    private final DocumentModel view;
    private final ExitListener listener;
    private final String title;

    private WindowLauncher(Project context, List<Node2> items, DocumentModel view, ExitListener listener, String title) {
        this.context = context;
        this.items = items;
        this.view = view;
        this.listener = listener;
        this.title = title;
    }

    public static void launch(Project context, List<Node2> items, DocumentModel view, ExitListener listener, String title, GraphicsConfiguration gc) {
        new WindowLauncher(context, items, view, listener, title).open(gc);
    }

    /**
     * No reference to the created window is kept here.
     */
    private void open(GraphicsConfiguration gc) {
        String[] dbg = Strings.getStrings();
        if (view == null) {
            new SinglePaneWindow(context, items, listener, title, gc);
            if (dbg != null) return;
        }
        new PanelWindow(context, view, items, listener, title, gc);
    }
}

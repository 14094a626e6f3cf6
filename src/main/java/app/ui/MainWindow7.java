/*
 * Shows the given items in a scrolling list and, when a row is removed, takes it out of both the
 * list model and the caller's list. The popup's mouse listener gets this panel and that same list.
 * The static accessors let outside code read the unsaved flag and message, get the dialog parent
 * and close the enclosing window. Removing a row sets the flag, and nothing here clears it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** A list of items in a window; its popup closes the window (asking first while removals are unsaved) or removes an item. */
class MainWindow7 extends JPanel {
    private final DefaultListModel<Object> model = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(model);
    private final String pendingMessage;
    private boolean pending;

    /**
     * Copies the items into the model in order; the panel keeps no reference to the list itself.
     */
    MainWindow7(List items, String pendingMessage) {
        super(new BorderLayout());
        this.pendingMessage = pendingMessage;
        for (Object item : items) {
            model.addElement(item);
        }
        list.addMouseListener(new PopupMouseAdapter(this, items));
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    void removeSelected(List items) {
        Object selected = list.getSelectedValue();
        if (selected != null) {
            model.removeElement(selected);
            items.remove(selected);
            pending = true;
        }
    }

    static boolean hasPendingChanges(MainWindow7 panel) {
        return panel.pending;
    }

    static Component getDialogParent(MainWindow7 panel) {
        return panel;
    }

    static String getPendingMessage(MainWindow7 panel) {
        return panel.pendingMessage;
    }

    static void closeWindow(MainWindow7 panel) {
        Window window = SwingUtilities.getWindowAncestor(panel);
        if (window != null) {
            window.dispose();
        }
    }

    static void handlePress(MainWindow7 panel, MouseEvent event) {
        // On an empty list this is -1, and for a point below the last row it is the nearest row,
        // so a press there selects the last row.
        int index = panel.list.locationToIndex(event.getPoint());
        if (index >= 0) {
            panel.list.setSelectedIndex(index);
        }
    }
}

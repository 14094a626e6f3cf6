/*
 * Shows one of two editor panels for a cache entry in a modal OK/Cancel dialog. Only on OK is the
 * entry's label replaced with the name typed in the panel, and true returned.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Dialogs that edit a cache entry: with the item form or with the profile form. */
final class EntryDialogs {

    private EntryDialogs() {
    }

    static boolean edit(Project context, ModelNode item, CacheEntry entry, GraphicsConfiguration gc) {
        ItemEditorPanel panel = new ItemEditorPanel(context, item, entry);
        if (!confirm(panel, entry, gc)) {
            return false;
        }
        entry.setLabel(panel.getItemName());
        return true;
    }

    static boolean editLayoutA(Project context, ModelNode item, CacheEntry entry, GraphicsConfiguration gc) {
        // Uses the same item form as edit.
        return edit(context, item, entry, gc);
    }

    static boolean editLayoutB(Project context, ModelNode item, CacheEntry entry, GraphicsConfiguration gc) {
        ProfileEditorPanel panel = new ProfileEditorPanel(context, item, entry);
        if (!confirm(panel, entry, gc)) {
            return false;
        }
        entry.setLabel(panel.getNameText());
        return true;
    }

    private static boolean confirm(JComponent panel, CacheEntry entry, GraphicsConfiguration gc) {
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // The dialog is titled with the entry's current label.
        JDialog dialog = pane.createDialog(null, entry.getLabel());
        if (gc != null) {
            // Puts the dialog's corner a third across and a quarter down the given screen; on
            // bounds 0,0 of 1920×1080 that is 640,270.
            dialog.setLocation(gc.getBounds().x + gc.getBounds().width / 3, gc.getBounds().y + gc.getBounds().height / 4);
        }
        // The option pane dialog is modal, so this returns only after the user closes it.
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        // Closing the window or pressing Cancel leaves a value other than OK, which reads as
        // cancelled.
        return value instanceof Integer && (Integer) value == JOptionPane.OK_OPTION;
    }
}

/*
 * Opens a dialog over the project's window that shows one part of a file as read-only HTML, titled
 * with the file name.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/** Shows one part of an opened file in a window of its own. */
final class FileViewer {
    private FileViewer() {
    }

    static void show(Project context, Node part, File file) {
        Window parent = LayoutStore.getWindow(context);
        JDialog dialog = new JDialog(parent, file.getName());
        // The part's outer HTML is rendered as HTML text; the 600 by 500 dialog is then centred on
        // the parent window.
        JEditorPane pane = new JEditorPane("text/html", part.outerHtml());
        pane.setEditable(false);
        dialog.getContentPane().add(new JScrollPane(pane));
        dialog.setSize(new Dimension(600, 500));
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }
}

/*
 * Builds a clipboard popup on demand whenever a press or release is the platform's popup trigger.
 * A read-only component gets only the copy item.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/** Shows the clipboard menu of a text component; a read-only one offers copying only. */
class TextAreaMouseHandler extends MouseAdapter {

    final JTextComponent text;
    final boolean readOnly;

    TextAreaMouseHandler(JTextComponent text, boolean readOnly) {
        this.text = text;
        this.readOnly = readOnly;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because the popup trigger comes on press on some
        // platforms and on release on others.
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // DefaultEditorKit actions act on the focused text component, so focus is moved here
        // first.
        text.requestFocusInWindow();
        JPopupMenu menu = new JPopupMenu();
        // Cut and paste are left out when read-only, so the text cannot be changed from the menu.
        if (!readOnly) {
            menu.add(new DefaultEditorKit.CutAction());
        }
        menu.add(new DefaultEditorKit.CopyAction());
        if (!readOnly) {
            menu.add(new DefaultEditorKit.PasteAction());
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}

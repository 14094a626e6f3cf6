/*
 * A mouse listener that, on a double click, copies the edit dialog's source field text into a
 * read-only, line-wrapping text area and shows it in a scrolling message dialog under the edit
 * dialog's title.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A double click on the edit dialog's source field shows its whole text. */
class SourceFieldClickHandler extends MouseAdapter {
    private final EditDialog3 owner;

    SourceFieldClickHandler(EditDialog3 owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Single clicks pass through to the field itself; a third quick click also counts as two
        // or more and opens the dialog again.
        if (e.getClickCount() < 2) {
            return;
        }
        JTextArea text = new JTextArea(EditDialog3.getSourceField(owner).getText(), 5, 40);
        text.setLineWrap(true);
        text.setEditable(false);
        JOptionPane.showMessageDialog(EditDialog3.getFrame(owner), new JScrollPane(text), EditDialog3.getTitle(owner),
                JOptionPane.PLAIN_MESSAGE);
    }
}

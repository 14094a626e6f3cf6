/*
 * Does one of two jobs, chosen by its owner: with a date editor it imports a chosen CSV file into
 * that editor's model; otherwise it replays the insert key through KeyActions.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Adds entries to the date editor from a CSV file, or does what the focused view does on the insert key. */
class AddAction extends AbstractAction {

    private final Object owner;

    AddAction() {
        this(null);
    }

    AddAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof DateEditorFrame) {
            DateEditorFrame editor = (DateEditorFrame) owner;
            JFileChooser chooser = new JFileChooser();
            // A read-only editor returns before the chooser opens, since the || stops at the first
            // true test; a cancelled chooser also returns.
            if (DateEditorFrame.readOnlyOf(editor)
                    || chooser.showOpenDialog(DateEditorFrame.frameOf(editor)) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            try (Reader in = new FileReader(file)) {
                DateEditorFrame.modelOf(editor).readCsv(in);
                // Saving is enabled only after the whole file is read; a failed read skips this
                // and is reported under the editor's title.
                DateEditorFrame.saveActionOf(editor).setEnabled(true);
            } catch (Exception e) {
                DialogReporter.reportError(DateEditorFrame.titleOf(editor), e);
            }
            // Without this return, the editor path would also fire the insert key.
            return;
        }
        KeyActions.fire(KeyEvent.VK_INSERT, event);
    }
}

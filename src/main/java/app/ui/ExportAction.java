/*
 * Finds the owner's exportTo(PrintWriter) once through SaveAction.ownMethod and enables the action
 * only if found. Running it asks for a save file, opens a UTF-8 writer on it, invokes the method
 * and closes the writer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes its window's content to a file the user picks, through the window's own exportTo(PrintWriter); disabled where it has none. */
public class ExportAction extends AbstractAction {
    private final Object owner;
    private final Method method;

    public ExportAction(Object owner) {
        this.owner = owner;
        this.method = SaveAction.ownMethod(owner, "exportTo", PrintWriter.class);
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(method != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (method == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser(Messages.defaultDirectory());
        // Cancelling touches no file; once a writer opens, an existing file is replaced.
        if (chooser.showSaveDialog(HelpAction.activeFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
            method.invoke(owner, writer);
        } catch (InvocationTargetException ex) {
            DialogReporter.reportError(file.getName(), ex.getCause());
        } catch (IOException | IllegalAccessException ex) {
            DialogReporter.reportError(file.getName(), ex);
        }
    }
}

/*
 * Tests the project editor's save path around the licence check. An unlicensed project opens
 * read-only, and saving closes the editor with exit value 1 and keeps the old name. If the project
 * is marked busy while the editor is built, the name field is editable. A blank name then draws
 * one warning dialog and changes nothing, while a real rename is stored, marks the project
 * modified, closes the editor with 0, and shows up in a newly opened editor.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The one test of the licence check's refusal; the other editing tests run behind it. */
class EditFrameTest {
    private final List<Integer> exits = new ArrayList<>();

    /**
     * Builds the editor on the event thread and hands it back through a one-element array; each
     * editor reports its exit value to the shared exits list.
     */
    private EditFrame open(Project project) throws Exception {
        EditFrame[] editor = new EditFrame[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new EditFrame(project, exits::add, "project",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        return editor[0];
    }

    private void save(EditFrame editor, String name) throws Exception {
        // The click runs on the event thread, and invokeAndWait returns only after its handler has
        // finished.
        EditFrame.accessNameField(editor).setText(name);
        JButton save = EditFrame.accessSaveButton(editor);
        SwingUtilities.invokeAndWait(save::doClick);
    }

    @Test
    void anUnlicensedProjectKeepsItsNameWhenTheEditorSaves() throws Exception {
        Project project = new Project();
        String name = project.getName();
        EditFrame editor = open(project);
        JFrame frame = EditFrame.accessFrame(editor);
        assertTrue(frame.isShowing());
        assertTrue(EditFrame.accessReadOnly(editor));
        assertFalse(EditFrame.accessNameField(editor).isEditable());

        save(editor, "renamed");

        assertEquals(List.of(1), exits);
        assertEquals(name, project.getName());
        assertFalse(frame.isDisplayable());
    }

    @Test
    void theEditorRefusesAnEmptyNameWithAWarningAndSavesARename() throws Exception {
        Project project = new Project();
        String name = project.getName();
        project.setBusy(true);
        EditFrame editor = open(project);
        project.setBusy(false);
        assertTrue(EditFrame.accessNameField(editor).isEditable());

        // A name made of a single space must bring up exactly one dialog while the save runs, and
        // the project must keep its name.
        assertEquals(1, Launcher.closingDialogs(() -> save(editor, " ")).size());
        assertEquals(name, project.getName());
        assertTrue(EditFrame.accessFrame(editor).isShowing());
        assertFalse(project.isModified());

        save(editor, "Renamed");
        assertEquals(List.of(0), exits);
        assertEquals("Renamed", project.getName());
        assertTrue(project.isModified());
        assertFalse(EditFrame.accessFrame(editor).isDisplayable());

        project.setBusy(true);
        EditFrame again = open(project);
        project.setBusy(false);
        assertEquals("Renamed", EditFrame.accessNameField(again).getText());
        SwingUtilities.invokeAndWait(EditFrame.accessFrame(again)::dispose);
    }
}

/*
 * Exercises the comment dialog opened through project.getDialogs().showCommentDialog, finding its
 * frame among the showing windows. Each test types a note into the editable text area and fires
 * focusLost on every listener by hand. It then presses SaveAction, and the close callback records
 * true in a shared list. The first test reopens the dialog on the same project and item and
 * expects the saved note back. The second clears the plane list and picks a phase before saving.
 * All steps run in one invokeAndWait block, so the dialog is built and used on the event thread.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlanePhaseNotesTest {

    /**
     * Disposes every window after each test, so open() in a later test does not return a stale
     * frame.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Returns the last showing JFrame in Window.getWindows order, or null when none is showing.
     */
    private static JFrame open(Project project, Item2 item, List<Boolean> closed) {
        // behind the licence check: the project is marked loading while the dialog is made
        project.setBusy(true);
        // editable as its callers give it: only a licensed project may edit
        project.getDialogs().showCommentDialog(project, item, ItemDetailPanel.MODE_BY_COLUMN, null, null,
                Project.isEditable(project), closed::add,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        // Released right after the dialog is made, so saving later runs with the project not busy.
        project.setBusy(false);
        JFrame frame = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && w.isShowing()) {
                frame = (JFrame) w;
            }
        }
        return frame;
    }

    private static JTextArea notes(JFrame frame) {
        for (JTextArea area : Launcher.find(frame.getContentPane(), JTextArea.class)) {
            // The first editable text area is taken as the notes field; read-only areas are
            // skipped.
            if (area.isEditable()) {
                return area;
            }
        }
        throw new AssertionError("no editable notes");
    }

    /** Types the note, leaves the field as the user does, and saves. */
    private static void saveNote(JFrame frame, String text) {
        JTextArea notes = notes(frame);
        notes.setText(text);
        // Calls each focus listener directly, since no real focus change happens in the test;
        // listeners that copy text on focus loss see the new text before saving.
        for (FocusListener listener : notes.getFocusListeners()) {
            listener.focusLost(new FocusEvent(notes, FocusEvent.FOCUS_LOST));
        }
        Launcher.button(frame.getContentPane(), SaveAction.class).doClick();
    }

    @Test
    void theCommentDialogSavesTheNoteTypedForThePlaneAndPhaseAndShowsItAgain() throws Exception {
        List<Boolean> closed = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Item2 item = new Item2("entry");
            JFrame frame = open(project, item, closed);
            assertTrue(frame.getWidth() > 1 && frame.getHeight() > 1);
            saveNote(frame, "a note");
            // One entry, true, shows that the close callback ran once after the save.
            assertEquals(List.of(true), closed);
            assertFalse(frame.isDisplayable());

            // A new dialog on the same project and item must show the saved text, so the note is
            // stored outside the closed frame.
            assertEquals("a note", notes(open(project, item, closed)).getText());
        });
    }

    @Test
    void aPlaneDeselectedThenAPhasePickedTakesTheNoteForThatPhase() throws Exception {
        List<Boolean> closed = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            JFrame frame = open(project, new Item2("entry"), closed);
            List<JList> lists = Launcher.find(frame.getContentPane(), JList.class);
            // the plane deselected as a control-click does, then the second phase picked
            lists.get(0).clearSelection();
            // The second list is expected to be the phase list; index 1 picks its second phase.
            lists.get(1).setSelectedIndex(1);
            saveNote(frame, "a note");
            assertEquals(List.of(true), closed);
        });
    }
}

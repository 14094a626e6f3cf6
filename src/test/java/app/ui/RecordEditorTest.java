/*
 * Builds RecordEditor instances for a Task2 inside one event-thread task, with no callback. It
 * saves one and cancels another through the static helpers keyFieldOf, saveEditor and
 * cancelEditor. Saving must write the typed key into the task, and both actions must dispose the
 * editor's frame. Windows are disposed after each test as well.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RecordEditorTest {

    /**
     * Disposes any editor frame left open if an assertion fails before the editor closes.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** An editable task's editor made without a callback: saving and cancelling close it. */
    @Test
    void anEditorWithoutCallbackSavesAndCancels() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.setBusy(true); // behind the licence check: the task stays editable
            Task2 task = new Task2(project);
            // The two null arguments leave the editor without a callback, the case under test.
            RecordEditor saved = new RecordEditor(null, null, task, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            RecordEditor.keyFieldOf(saved).setText("t1");
            // The key typed into the field reaches the task through the save, checked by getTaskId
            // next.
            RecordEditor.saveEditor(saved);
            assertEquals("t1", task.getTaskId());
            assertFalse(RecordEditor.frameOf(saved).isDisplayable());
            // A second editor on the same task shows that cancelling closes the frame, whatever
            // the first save did.
            RecordEditor cancelled = new RecordEditor(null, null, task, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            RecordEditor.cancelEditor(cancelled);
            assertFalse(RecordEditor.frameOf(cancelled).isDisplayable());
        });
    }
}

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

class EditFrameTest {

    @Test
    void anUnlicensedProjectKeepsItsNameWhenTheEditorSaves() throws Exception {
        Project project = new Project();
        String name = project.getName();
        List<Integer> exits = new ArrayList<>();
        EditFrame[] editor = new EditFrame[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new EditFrame(project, exits::add, "project",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        JFrame frame = EditFrame.accessFrame(editor[0]);
        assertTrue(frame.isShowing());
        assertTrue(EditFrame.accessReadOnly(editor[0]));
        assertFalse(EditFrame.accessNameField(editor[0]).isEditable());

        EditFrame.accessNameField(editor[0]).setText("renamed");
        JButton save = EditFrame.accessSaveButton(editor[0]);
        SwingUtilities.invokeAndWait(save::doClick);

        assertEquals(List.of(1), exits);
        assertEquals(name, project.getName());
        assertFalse(frame.isDisplayable());
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TabbedFrameTest {

    @Test
    void showsOneTabPerPageOfTheProject() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        Page first = new Page(project);
        Page second = new Page(project);
        project.getEventBus().add(first);
        project.getEventBus().add(second);
        TabbedFrame[] opened = new TabbedFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = new TabbedFrame(project, null, "", gc));

        JFrame frame = TabbedFrame.getFrame(opened[0]);
        JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(1);
        assertEquals(2, tabs.getTabCount());
        assertSame(first, TreeTablePanel6.getListener(TabbedFrame.currentPanelOf(opened[0])));
        assertSame(second, TreeTablePanel6.getListener((TreeTablePanel6) tabs.getComponentAt(1)));
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EnumSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Lines of the first commit that were changed in what they compute, and are back to their meaning. */
class FirstCommitLinesTest {
    private final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();

    @Test
    void aChangedWindowAsksBeforeItCloses() throws Exception {
        Class.forName(MouseEvent.class.getName()); // loads the class before a window shows (a lock race of the X toolkit)
        MainFrame3[] main = new MainFrame3[1];
        SwingUtilities.invokeAndWait(() -> main[0] = Main.start(new ArgParser(new String[0]), gc));
        Project project = MainFrame3.getProject(main[0]);
        project.setBusy(true); // an unlicensed window is read-only and never has changes to ask about
        SwingUtilities.invokeAndWait(() -> Launcher.click(main[0], 2, 3));
        project.setBusy(false);
        Window browser = LayoutStore.getWindow(project);
        assertTrue(browser.isShowing());
        project.getReportService().createEntry(null, null);
        // the changed window asks before it closes
        Launcher.closeAnswering(browser, JOptionPane.CANCEL_OPTION);
        assertTrue(browser.isDisplayable());
    }

    @Test
    void theTagBoxShowsForTheTagFilterOptionOnly() {
        // the tag filter option adds the tag box; the expertise option adds its page box, and no tag box
        assertEquals(boxes(EnumSet.noneOf(AskOption.class)) + 1, boxes(EnumSet.of(AskOption.ASK_DIMENSIONS)));
        assertEquals(boxes(EnumSet.noneOf(AskOption.class)) + 1, boxes(EnumSet.of(AskOption.ASK_EXPERTISE)));
    }

    private static int boxes(EnumSet<AskOption> options) {
        Project project = new Project();
        return Launcher.find(new OptionsPanel2(project, new ObjectFilter(project, options), null), JComboBox.class).size();
    }

    @Test
    void theRuleFilterChecksTheNodeOrItsScopeAsTheProjectSays() {
        Project project = new Project();
        project.setBusy(true);
        ModelNode node = ModelNode.create(project);
        ResourceNode flag = new ResourceNode("k", "k", Session.getCatalog());
        node.getFlags().add(flag);
        project.setBusy(false);
        RuleFilter filter = new RuleFilter();
        filter.addRequiredId(flag);
        assertTrue(filter.acceptsBlocked(node));
        project.setOption(Project.Option.DISPLAY_PATH, true);
        assertFalse(filter.acceptsBlocked(node));
    }
}

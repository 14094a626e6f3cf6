/*
 * Checks that the browser's collapse and expand actions hide and show a group's nodes. A group
 * holding two nodes is added to the project, and after expanding, the table must have exactly two
 * more rows than after collapsing.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BrowserFrameTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void collapseAndExpandShowTheGroupsNodesOrHideThem() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            // The group is built and added while the project is marked busy, and the flag is
            // cleared before the browser is made.
            project.setBusy(true);
            Category5 group = new Category5(project.getPageManager(), "", "");
            group.addNode(ModelNode.create(project));
            group.addNode(ModelNode.create(project));
            project.getPageManager().addGroup(group);
            project.setBusy(false);
            BrowserFrame browser = new BrowserFrame(project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JTable table = BrowserFrame.getTable(browser);
            // The actions are called with a null event, so this path must not read the event.
            new CollapseAction2(browser).actionPerformed(null);
            int collapsed = table.getRowCount();
            new ExpandAction2(browser).actionPerformed(null);
            // The difference of 2 matches the two nodes added to the group above.
            assertEquals(collapsed + 2, table.getRowCount());
        });
    }
}

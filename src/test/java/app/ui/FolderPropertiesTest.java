/*
 * Drives MainWindow6 on the event thread over groups of the project's page manager. properties
 * opens the edit dialog for tree row 1 and returns the showing JDialog owned by the window's
 * frame. save fills the name field, puts "note" in the text area and clicks EditSaveAction. merge
 * builds one group of two nodes, selects both rows and runs MergeNodesAction from the menu bar. It
 * then answers the name prompt and returns the merged node read back from the tree, so the tests
 * can check its attributes and report entries.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** The folder window's properties action opens the selected folder's edit dialog, whose save renames it unless the name is taken;
 * its merge action gives the merged node the attributes of the nodes merged into it. */
class FolderPropertiesTest {

    /**
     * Expanding row 0 makes row 1 the first group below it ("G0" in the rename test). The action
     * runs with a null event.
     */
    private JDialog properties(MainWindow6 window) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainWindow6.getTree(window).expandRow(0);
            MainWindow6.getTree(window).setSelectionRow(1);
            MainWindow6.getPropertiesAction(window).actionPerformed(null);
        });
        JDialog dialog = null;
        for (Window w : Window.getWindows()) {
            // The owner check leaves out dialogs of other windows. If several match, the last one
            // found is returned.
            if (w instanceof JDialog d && d.isShowing() && d.getOwner() == MainWindow6.getFrame(window)) {
                dialog = d;
            }
        }
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * The annotation is always set to "note", so a successful save can also be checked through
     * getAnnotation.
     */
    private static void save(JDialog dialog, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Launcher.find(dialog.getContentPane(), JTextField.class).get(0).setText(name);
            Launcher.find(dialog.getContentPane(), JTextArea.class).get(0).setText("note");
            Launcher.button(dialog.getContentPane(), EditSaveAction.class).doClick();
        });
    }

    @Test
    void propertiesOfASelectedFolderRenameItAndRefuseATakenName() throws Exception {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Project project = new Project();
        // behind the licence check: the project is marked loading while the window is made and the edit runs
        project.setBusy(true);
        // G1 is added as well, so that renaming G0 to "G1" hits a taken name.
        Category5 group = new Category5(project.getPageManager(), "G0", "");
        project.getPageManager().addGroup(group);
        project.getPageManager().addGroup(new Category5(project.getPageManager(), "G1", ""));
        MainWindow6[] window = new MainWindow6[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow6(project, code -> { }, "", gc));
        JDialog dialog = properties(window[0]);
        assertEquals("G0", Launcher.find(dialog.getContentPane(), JTextField.class).get(0).getText());

        // A taken name raises and closes exactly one dialog, leaves the group's name as "G0" and
        // keeps the properties dialog open.
        assertEquals(1, Launcher.closingDialogs(() -> save(dialog, "G1")).size());
        assertEquals("G0", group.getName());
        assertTrue(dialog.isShowing());

        // A free name closes the dialog, renames the group, stores the annotation and marks the
        // project modified.
        save(dialog, "Renamed");
        assertFalse(dialog.isDisplayable());
        assertEquals("Renamed", group.getName());
        assertEquals("note", group.getAnnotation());
        assertTrue(project.isModified());
        // Reopening the dialog reads the group afresh, so its name field must now show "Renamed".
        // The busy flag is cleared only after this second dialog is made.
        JDialog again = properties(window[0]);
        project.setBusy(false);
        assertEquals("Renamed", Launcher.find(again.getContentPane(), JTextField.class).get(0).getText());
        SwingUtilities.invokeAndWait(() -> MainWindow6.getFrame(window[0]).dispose());
    }

    /** Merges two nodes of one group in the folder window (the project marked loading meanwhile) and gives the merged node. */
    private static ModelNode merge(Project project, ModelNode first, ModelNode second) throws Exception {
        // Both nodes are added to the group before the group is registered with the page manager
        // under the busy flag.
        Category5 group = new Category5(project.getPageManager(), "G0", "");
        group.addNode(first);
        group.addNode(second);
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        project.setBusy(true);
        project.getPageManager().addGroup(group);
        MainWindow6[] window = new MainWindow6[1];
        JMenuItem[] merge = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new MainWindow6(project, code -> { }, "", gc);
            // Expanding row 0 and then row 1 puts the two nodes at rows 2 and 3, which are
            // selected together for the merge.
            MainWindow6.getTree(window[0]).expandRow(0);
            MainWindow6.getTree(window[0]).expandRow(1);
            MainWindow6.getTree(window[0]).setSelectionRows(new int[] {2, 3});
            for (int i = 0; i < MainWindow6.getFrame(window[0]).getJMenuBar().getMenuCount(); i++) {
                for (java.awt.Component c : MainWindow6.getFrame(window[0]).getJMenuBar().getMenu(i).getMenuComponents()) {
                    if (c instanceof JMenuItem item && !(c instanceof JMenu) && item.getAction() instanceof MergeNodesAction) {
                        merge[0] = item;
                    }
                }
            }
        });
        // Windows are captured before the action, so that Launcher.shown can return the newly
        // shown name prompt.
        java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
        // invokeLater lets this thread go on to wait for the prompt while the action runs;
        // invokeAndWait would not return until the action ended.
        SwingUtilities.invokeLater(() -> merge[0].getAction().actionPerformed(null));
        Window dialog = Launcher.shown(before);
        SwingUtilities.invokeAndWait(() -> {
            Launcher.find((JDialog) dialog, JTextField.class).get(0).setText("M");
            // Enters "M" as the name and sets the option pane's value to OK, answering the prompt
            // as the OK button would.
            Launcher.find((JDialog) dialog, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
        });
        // An empty task: waiting for it makes sure every event queued before it, including the
        // rest of the merge, has run before the tree is read.
        SwingUtilities.invokeAndWait(() -> { });
        project.setBusy(false);
        // The merged node is read as child 1 of the group's tree node and returned as its user
        // object.
        DefaultMutableTreeNode merged = (DefaultMutableTreeNode) MainWindow6.getTree(window[0]).findNode(group).getChildAt(1);
        SwingUtilities.invokeAndWait(() -> MainWindow6.getFrame(window[0]).dispose());
        return (ModelNode) merged.getUserObject();
    }

    @Test
    void mergeGivesTheMergedNodeTheOtherNodesAttributes() throws Exception {
        Project project = new Project();
        project.setBusy(true);
        ModelNode second = ModelNode.create(project);
        // Only the second node gets a value, so any "v" on the merged node comes from the node
        // merged into it.
        second.getAttributes().putAttribute("", "k", "v");
        ModelNode merged = merge(project, ModelNode.create(project), second);
        // the three maps the merge joins are one map under their hidden (empty) names, so "v" is joined in three times
        assertEquals("vvv", merged.getAttributes().getMap("").get("k"));
        // The merged-away node keeps its single "v"; the merge does not change its attribute map.
        assertEquals("v", second.getAttributes().getMap("").get("k"));
    }

    @Test
    void mergeGivesTheMergedNodeTheFirstNodesEntryText() throws Exception {
        Project project = new Project();
        project.setBusy(true);
        ModelNode first = ModelNode.create(project);
        // The entry text "text" is stored on the first node under the path "merged". The merged
        // node is expected to carry it, and the lookup by that path still finds it after the path
        // is removed.
        Category path = PathRegistry.addPath("merged");
        project.getReportService().createEntry(first, path).setText("text");
        ModelNode merged = merge(project, first, ModelNode.create(project));
        PathRegistry.remove(path);
        assertEquals("text", project.getReportService().findEntry(merged, path).getText());
    }
}

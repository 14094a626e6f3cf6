/*
 * Checks the relation editor's edit-selection dialog with two LOG entries in the project. A timer
 * answers each dialog that shows: it records the tree's row count and the preselected entries,
 * selects tree row 2, and presses OK the first time and Cancel after that. The first edit must
 * store both entries on the node, and the cancelled edit must leave them unchanged.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class EditSelectionDialogTest {

    @Test
    void editSelectionShowsTheLayersEntriesInAContextTreeAndOkSetsTheChosenOnes() throws Exception {
        List<Integer> rows = new ArrayList<>();
        List<Set<Component2>> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Component2 entry = new Component2(LayerType.LOG, project, "", "");
            Component2 second = new Component2(LayerType.LOG, project, "", "");
            project.getLayer(LayerType.LOG).addEntry(entry);
            project.getLayer(LayerType.LOG).addEntry(second);
            ModelNode node = ModelNode.create(project);
            // behind the licence check: the project is marked loading while the editor is made and the edit runs
            project.setBusy(true);
            RelationEditor editor = new RelationEditor(LayerType.LOG, project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            RelationEditor.setSelectedEntry(editor, node);
            // The timer fires on the event thread every 200 ms. actionPerformed blocks that thread
            // while the dialog is open, so the timer can only reach the dialog through the
            // dialog's own event loop.
            Timer timer = new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        ContextTreePanel panel = Launcher.find(w, ContextTreePanel.class).get(0);
                        JTree tree = Launcher.find(panel, JTree.class).get(0);
                        rows.add(tree.getRowCount());
                        shown.add(new HashSet<>(panel.getSelected()));
                        tree.setSelectionRow(2);
                        // rows.size() is 1 only on the first answer, so the first dialog gets OK
                        // and every later one gets Cancel.
                        Launcher.find(w, JOptionPane.class).get(0).setValue(rows.size() == 1 ? JOptionPane.OK_OPTION
                                : JOptionPane.CANCEL_OPTION);
                    }
                }
            });
            timer.start();
            new EditSelectionAction(editor).actionPerformed(null);
            assertEquals(Set.of(entry, second), node.getData(LayerType.LOG));
            new EditSelectionAction(editor).actionPerformed(null);
            timer.stop();
            project.setBusy(false);
            assertEquals(Set.of(entry, second), node.getData(LayerType.LOG));
            // The second dialog opens with both entries preselected, which shows that the first OK
            // stored them.
            assertEquals(List.of(Set.of(entry), Set.of(entry, second)), shown);
            RelationEditor.frameOf(editor).dispose();
        });
        assertEquals(List.of(3, 3), rows);
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class EditSelectionDialogTest {

    private static <T> T find(Container c, Class<T> kind) {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child)) {
                return kind.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void editSelectionShowsTheLayersEntriesInAContextTreeAndUnlicensedLeavesTheSet() throws Exception {
        AtomicInteger rows = new AtomicInteger(-1);
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            Component2 entry = new Component2(LayerType.LOG, project, "", "");
            project.getLayer(LayerType.LOG).addEntry(entry);
            project.getLayer(LayerType.LOG).addEntry(new Component2(LayerType.LOG, project, "", ""));
            ModelNode node = ModelNode.create(project);
            RelationEditor editor = new RelationEditor(LayerType.LOG, project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            RelationEditor.setSelectedEntry(editor, node);
            Timer timer = new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        JTree tree = find(find(w, ContextTreePanel.class), JTree.class);
                        rows.set(tree.getRowCount());
                        tree.setSelectionRow(2);
                        find(w, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
                        ((Timer) e.getSource()).stop();
                    }
                }
            });
            timer.start();
            new EditSelectionAction(editor).actionPerformed(null);
            assertEquals(Set.of(entry), node.getData(LayerType.LOG));
            RelationEditor.frameOf(editor).dispose();
        });
        assertEquals(3, rows.get());
    }
}

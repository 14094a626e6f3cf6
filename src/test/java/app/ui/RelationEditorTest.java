package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RelationEditorTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static ExpandableTree firstTree(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ExpandableTree) {
                return (ExpandableTree) child;
            }
            if (child instanceof Container) {
                ExpandableTree found = firstTree((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void leftTreeListsTheLayersEntriesWithTheNodesAssignedToEach() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.setBusy(true);
            Component2 entry = new Component2(LayerType.LOG, project, "", "");
            project.getLayer(LayerType.LOG).addEntry(entry);
            Category5 group = new Category5(project.getPageManager(), "", "");
            ModelNode node = ModelNode.create(project);
            group.addNode(node);
            project.getPageManager().addGroup(group);
            node.setData(LayerType.LOG, Set.of(entry));
            project.setBusy(false);

            RelationEditor editor = new RelationEditor(LayerType.LOG, project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = RelationEditor.frameOf(editor);
            ExpandableTree tree = firstTree(frame.getContentPane());
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            assertSame(project.getLayer(LayerType.LOG), root.getUserObject());
            DefaultMutableTreeNode entryNode = (DefaultMutableTreeNode) root.getChildAt(root.getChildCount() - 1);
            assertEquals(1, entryNode.getChildCount());
            assertSame(node, ((DefaultMutableTreeNode) entryNode.getChildAt(0)).getUserObject());
            tree.getCellRenderer().getTreeCellRendererComponent(tree, entryNode.getChildAt(0), false, false, true, 2, false);
        });
    }
}

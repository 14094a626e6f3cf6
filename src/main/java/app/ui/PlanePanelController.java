/*
 * Builds a JTree with a plane section, a source section shown only in the paid edition, and a
 * phase section, and keeps one shared set of selected objects for the whole tree. The set is
 * private, so the renderer and mouse handler, which each get this controller, can reach it only
 * through the static package accessors at the end. Each toggle method selects or clears a whole
 * section at once. Each getter walks the model's own list and keeps the members found in the set,
 * so results follow model order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class PlanePanelController {

    private final Project model;

    private JTree tree;

    private final Set<Object> selected;

    /**
     * The selection set is created before the controller is handed to the renderer and mouse
     * handler.
     */
    public PlanePanelController(Project model) {
        selected = new HashSet<>();
        this.model = model;
        DefaultMutableTreeNode root = buildRootNode();
        tree = new JTree(root);
        tree.setCellRenderer(new SelectionTreeRenderer(this));
        // A toggle count of 0 means clicking a node never expands or collapses it, so clicks can
        // be used for selection.
        tree.setToggleClickCount(0);
        tree.addMouseListener(new TreeMouseHandler2(this, null));
        tree.addTreeWillExpandListener(new ExpandListener());
    }

    /**
     * Child order under the root is planes, then sources (paid edition only), then phases; each
     * section node holds its TreeSection value as user object.
     */
    private DefaultMutableTreeNode buildRootNode() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(TreeSection.ROOT);

        DefaultMutableTreeNode plane = new DefaultMutableTreeNode(TreeSection.PLANES);
        // The displayed planes come from the document index groups, while togglePlanes and
        // getSelectedPlanes use getPageList instead.
        for(Category3 item: model.getDocumentIndex().getGroups()) {
            plane.add(buildPlaneNode(item));
        }
        root.add(plane);

        if(EditionInfo.isPaidEdition()) {
            DefaultMutableTreeNode sources = new DefaultMutableTreeNode(TreeSection.SOURCES);
            for (Card source : model.getConfigStore().getItems()) {
                sources.add(new DefaultMutableTreeNode(source));
            }
            root.add(sources);
        }
        DefaultMutableTreeNode phases = new DefaultMutableTreeNode(TreeSection.PHASES);
        for(Page phase: model.getEventBus().getPhases()) {
            phases.add(new DefaultMutableTreeNode(phase));
        }
        root.add(phases);
        return root;
    }

    /**
     * Copies the plane's whole child hierarchy recursively, one node per Category3.
     */
    private MutableTreeNode buildPlaneNode(Category3 plane) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(plane);
        for(Category3 child: plane.getChildren()) {
            result.add(buildPlaneNode(child));
        }
        return result;
    }

    /**
     * All-or-nothing: if every plane is already selected, all are cleared; otherwise, even with 2
     * of 3 selected, all 3 become selected. An empty list counts as fully selected, so nothing
     * changes.
     */
    private void togglePlanes() {
        List<Category3> planes = model.getPageList();
        if(selected.containsAll(planes)) {
            selected.removeAll(planes);
        }
        else {
            selected.addAll(planes);
        }
    }

    private void toggleSources() {
        List<Card> sources = model.getConfigStore().getItems();
        if(selected.containsAll(sources)) {
            selected.removeAll(sources);
        }
        else {
            selected.addAll(sources);
        }
    }

    private void togglePhases() {
        List<Page> phases = model.getEventBus().getPhases();
        if(selected.containsAll(phases)) {
            selected.removeAll(phases);
        }
        else {
            selected.addAll(phases);
        }
    }

    // Getter

    public JTree getTree() {
        return tree;
    }

    /**
     * Walking the model list rather than the set keeps model order and ignores selected objects
     * from other sections.
     */
    public List<Category3> getSelectedPlanes() {
        List<Category3> result = new ArrayList<>();
        for(Category3 plane: model.getPageList()) {
            if(selected.contains(plane)) {
                result.add(plane);
            }
        }
        return result;
    }

    public Set<Card> getSelectedSources() {
        Set<Card> result = new HashSet<>();
        // In the free edition this is always empty, even if sources were added to the set by
        // toggleSources.
        if(!EditionInfo.isPaidEdition()) return result;
        for(Card source: model.getConfigStore().getItems()) {
            if(selected.contains(source)) {
                result.add(source);
            }
        }
        return result;
    }

    public List<Page> getSelectedPhases() {
        List<Page> result = new ArrayList<>();
        for(Page phase: model.getEventBus().getPhases()) {
            if(selected.contains(phase)) {
                result.add(phase);
            }
        }
        return result;
    }

    /**
     * Package-level accessors that give other classes here access to the private tree, selection
     * set and toggle methods.
     */
    static JTree treeOf(PlanePanelController controller) {
        return controller.tree;
    }

    static Set<Object> selectionOf(PlanePanelController controller) {
        return controller.selected;
    }

    static void invokeTogglePlanes(PlanePanelController controller) {
        controller.togglePlanes();
    }

    static void invokeToggleSources(PlanePanelController controller) {
        controller.toggleSources();
    }

    static void invokeTogglePhases(PlanePanelController controller) {
        controller.togglePhases();
    }
}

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

    public PlanePanelController(Project model) {
        selected = new HashSet<>();
        this.model = model;
        DefaultMutableTreeNode root = buildRootNode();
        tree = new JTree(root);
        tree.setCellRenderer(new SelectionTreeRenderer(this));
        tree.setToggleClickCount(0);
        tree.addMouseListener(new TreeMouseHandler2(this, null));
        tree.addTreeWillExpandListener(new ExpandListener());
    }

    private DefaultMutableTreeNode buildRootNode() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(TreeSection.ROOT);

        DefaultMutableTreeNode plane = new DefaultMutableTreeNode(TreeSection.PLANES);
        for(Plane item: model.getDocumentIndex().getPlanes()) {
            plane.add(buildPlaneNode(item));
        }
        root.add(plane);

        if(EditionInfo.isPaidEdition()) {
            DefaultMutableTreeNode sources = new DefaultMutableTreeNode(TreeSection.SOURCES);
            for (Source source : model.getSecurityModel().getSources()) {
                sources.add(new DefaultMutableTreeNode(source));
            }
            root.add(sources);
        }
        DefaultMutableTreeNode phases = new DefaultMutableTreeNode(TreeSection.PHASES);
        for(Phase phase: model.getEventBus().getPhases()) {
            phases.add(new DefaultMutableTreeNode(phase));
        }
        root.add(phases);
        return root;
    }

    private MutableTreeNode buildPlaneNode(Plane plane) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(plane);
        for(Plane child: plane.getChildren()) {
            result.add(buildPlaneNode(child));
        }
        return result;
    }

    private void togglePlanes() {
        List<Plane> planes = model.getPageList();
        if(selected.containsAll(planes)) {
            selected.removeAll(planes);
        }
        else {
            selected.addAll(planes);
        }
    }

    private void toggleSources() {
        List<Source> sources = model.getSecurityModel().getSources();
        if(selected.containsAll(sources)) {
            selected.removeAll(sources);
        }
        else {
            selected.addAll(sources);
        }
    }

    private void togglePhases() {
        List<Phase> phases = model.getEventBus().getPhases();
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

    public List<Plane> getSelectedPlanes() {
        List<Plane> result = new ArrayList<>();
        for(Plane plane: model.getPageList()) {
            if(selected.contains(plane)) {
                result.add(plane);
            }
        }
        return result;
    }

    public Set<Source> getSelectedSources() {
        Set<Source> result = new HashSet<>();
        if(!EditionInfo.isPaidEdition()) return result;
        for(Source source: model.getSecurityModel().getSources()) {
            if(selected.contains(source)) {
                result.add(source);
            }
        }
        return result;
    }

    public List<Phase> getSelectedPhases() {
        List<Phase> result = new ArrayList<>();
        for(Phase phase: model.getEventBus().getPhases()) {
            if(selected.contains(phase)) {
                result.add(phase);
            }
        }
        return result;
    }
}

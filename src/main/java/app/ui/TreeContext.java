/*
 * Window around a tree of a project's nodes, where the user selects nodes to receive attribute
 * cards or rule cards. Three toolbar actions are built with this window as their owner.
 * clearPending and prepare copy the current tree selection into two separate lists, keeping only
 * ModelNode or Node2 objects. The static helpers expose those lists and the card lists, and apply
 * or applyRule put a card on a node. A dirty flag is set by apply and commit and cleared by
 * saveChanges, which also has the tree redo its rows.
 */
package app.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The window that puts attribute cards on the project nodes chosen in its tree, and rule cards on the chosen rule nodes. */
public class TreeContext {
    private final Project project;
    private final List<Card> attributes;
    private final List<Card> rules;
    private final JFrame frame;
    private final AltTooltipExpandableTree tree;
    private final ElementSerializer tooltips = new ElementSerializer();
    private final List<ModelNode> pending = new ArrayList<>();
    private final List<Node2> selected = new ArrayList<>();
    private boolean dirty;

    public TreeContext(Project project, DefaultMutableTreeNode root, List<Card> attributes, List<Card> rules) {
        this.project = project;
        this.attributes = attributes;
        this.rules = rules;
        this.tree = new AltTooltipExpandableTree(this, project, root);
        // Swing asks a component for tool tips only after it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new ApplyChangesAction(this));
        bar.add(new ApplyRulesAction(this));
        bar.add(new RefreshAction(this));
        // The title is the project's string form, or "null" for no project; getErrorTitle returns
        // this same title.
        frame = new JFrame(String.valueOf(project));
        frame.add(bar, BorderLayout.NORTH);
        frame.add(new JScrollPane(tree), BorderLayout.CENTER);
        frame.pack();
    }

    public void show() {
        frame.setVisible(true);
    }

    String textFor(ModelNode node) {
        return tooltips.serialize(node);
    }

    /**
     * Gathers the user objects of the selected tree nodes. With nothing selected,
     * getSelectionPaths returns null and the list stays empty.
     */
    private List<Object> chosen() {
        List<Object> objects = new ArrayList<>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                objects.add(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
            }
        }
        return objects;
    }

    static boolean isReadOnly(TreeContext context) {
        return Project.isReadOnly(context.project);
    }

    static boolean isLocked(TreeContext context) {
        return !Project.isEditingAllowed(context.project);
    }

    /** Takes the project nodes chosen in the tree as the ones the attribute cards go onto. */
    static void clearPending(TreeContext context) {
        // The list is rebuilt from scratch, so nodes that were chosen before but are no longer
        // selected drop out. Objects of other types are skipped.
        context.pending.clear();
        for (Object object : context.chosen()) {
            if (object instanceof ModelNode) {
                context.pending.add((ModelNode) object);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so the next clearPending call changes what callers
     * hold.
     */
    static List<ModelNode> getPending(TreeContext context) {
        return context.pending;
    }

    /** Takes the rule nodes chosen in the tree as the ones the rule cards go onto. */
    static void prepare(TreeContext context) {
        // Rebuilt on each call from the current selection, keeping only Node2 objects;
        // getSelectedNodes hands out this same live list.
        context.selected.clear();
        for (Object object : context.chosen()) {
            if (object instanceof Node2) {
                context.selected.add((Node2) object);
            }
        }
    }

    static List<Node2> getSelectedNodes(TreeContext context) {
        return context.selected;
    }

    static void commit(TreeContext context) {
        context.dirty = true;
    }

    static List<Card> getAttributes(TreeContext context) {
        return context.attributes;
    }

    static List<Card> getCards(TreeContext context) {
        return context.rules;
    }

    static void apply(TreeContext context, ModelNode node, Card card) {
        node.addAttribute(card);
        context.dirty = true;
    }

    /**
     * Puts the card on the rule node's kind rather than on the node itself, and does nothing when
     * the kind is null. Unlike apply, it leaves the dirty flag as it is.
     */
    static void applyRule(TreeContext context, Node2 node, Card card) {
        ModelNode target = node.getKind();
        if (target != null) {
            target.addAttribute(card);
        }
    }

    static AltTooltipExpandableTree getTree(TreeContext context) {
        return context.tree;
    }

    static TreeContext tooltipSource(TreeContext context) {
        return context;
    }

    static boolean isDirty(TreeContext context) {
        return context.dirty;
    }

    static String getErrorTitle(TreeContext context) {
        return context.frame.getTitle();
    }

    static String getErrorMessage(TreeContext context) {
        return String.valueOf(context.project);
    }

    /** Keeps what was applied: the tree shows the nodes as they now are. */
    static void saveChanges(TreeContext context) {
        context.dirty = false;
        // treeDidChange makes the tree recompute and repaint its rows, so attributes added since
        // the last save show up.
        context.tree.treeDidChange();
    }
}

/*
 * Builds a Swing tree of DefaultMutableTreeNode objects from a DocumentModel or from a list of
 * TreeItem4 items, leaving out children the optional Canvas filter refuses. For a DocumentModel,
 * populateChildren expands each item by the kind of each child: nested items become child nodes,
 * references become link subtrees of Item2 categories, and control links become placeholders
 * queued in pendingNodes that the constructor fills in later passes. The expanded bits keep a
 * filled item from being filled again from the queue, and refreshNode rebuilds one node's children
 * and notifies the model.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class TreeModelBuilder {
    private final DefaultMutableTreeNode root;
    /**
     * Bit i is set once populateChildren has filled the item whose getIndex() is i; queued
     * placeholders for such items are skipped.
     */
    private final BitSet expanded;
    private final Canvas filter;
    /**
     * Placeholders for ControlLink children; replaced by a fresh list each pass, so links found
     * during a pass wait for the next one.
     */
    private List<DefaultMutableTreeNode> pendingNodes;
    /**
     * Fixed at construction; when false, Reference children get no link node.
     */
    private final boolean useLinks;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String rawData = "";
        int length = rawData.length();
        char chunkLength = '\u001f';
        int offset = -1;

        // Each pass steps past the length char, decodes the next chunkLength chars into the next
        // slot, then reads the following chunk's length from the char after it. Example: a first
        // chunk of 31 chars fills positions 0 to 30, the next length sits at 31 and that chunk
        // starts at 32.
        while (true) {
            if (length == 0) break;
            offset++;
            if (length == 0) break;
            char[] chars = rawData.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // each char is XORed with 52 and a key cycling over seven values
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (52 ^ key));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = rawData.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * When getFlags() is nonzero, adds a node for each item the filter accepts, then drains
     * pendingNodes in passes; each placeholder's user object is cast to ReferenceLink and its
     * asItem() target is filled in place unless null or already expanded. The loop ends once a
     * pass queues nothing. Example: A links to B and B back to A; the second pass finds A expanded
     * and stops.
     */
    public TreeModelBuilder(DocumentModel action, Project project, Canvas filter) {
        int renderFlags = RenderFlags.getFlags();
        this.expanded = new BitSet();
        this.pendingNodes = new ArrayList<>();
        this.filter = filter;
        this.useLinks = shouldShowLinks();
        this.root = new DefaultMutableTreeNode(action);

        for (TreeNode3 item : action.getItems()) {
            if (renderFlags == 0) {
                return;
            } else if (filter == null || filter.accepts(item)) {
                root.add(createNode(project, item, filter));
            }
            if (renderFlags == 0) {
                break;
            }
        }

        while (pendingNodes.size() > 0) {
            List<DefaultMutableTreeNode> queue = pendingNodes;
            pendingNodes = new ArrayList<>();

            for (DefaultMutableTreeNode node : queue) {
                TreeNode3 target = ((ReferenceLink) node.getUserObject()).asItem();
                if (renderFlags == 0) {
                    break;
                } else if (target != null && (!expanded.get(target.getIndex()) || renderFlags == 0)) {
                    populateChildren(node, project, target, filter);
                    if (renderFlags != 0) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
            if (renderFlags == 0) {
                return;
            }
        }
    }

    /** Builds a tree under the given title holding the given items and their children the filter accepts. */
    public TreeModelBuilder(String title, Project context, List<TreeItem4> items, Canvas filter) {
        this.expanded = new BitSet();
        this.pendingNodes = new ArrayList<>();
        this.filter = filter;
        this.useLinks = shouldShowLinks();
        this.root = new DefaultMutableTreeNode(title);
        for (TreeItem4 item : items) {
            root.add(createItemNode(item));
        }
    }

    /**
     * Recurses over TreeItem4.getChildren with no visited check, so the item hierarchy must not
     * contain a cycle; top-level items from the constructor bypass the filter.
     */
    private MutableTreeNode createItemNode(TreeItem4 item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (TreeItem4 child : TreeItem4.getChildren(item)) {
            if (filter == null || filter.accepts(child)) {
                node.add(createItemNode(child));
            }
        }
        return node;
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    private MutableTreeNode createNode(Project project, TreeNode3 item, Canvas binder) {
        DefaultMutableTreeNode nNode = new DefaultMutableTreeNode(item);
        populateChildren(nNode, project, item, binder);
        return nNode;
    }

    /**
     * Sets the item's expanded bit before adding any children, so placeholders queued for this
     * item are skipped when the constructor reaches them.
     */
    private void populateChildren(DefaultMutableTreeNode node, Project project, TreeNode3 item, Canvas binder) {
        int flags = RenderFlags.computeFlags();
        expanded.set(item.getIndex());
        for (TreeNode3 child : item.getChildren()) {
            if (child == null) {
                DebugLog.logLine(strings[0]);
                if (flags == 0) {
                    continue;
                }
            }

            if (binder != null && !binder.accepts(child) && flags == 0) {
                continue;
            }

            // When computeFlags() is 0 each kind adds at most one node: Control, Question and See
            // a recursive node; Reference a link subtree filtered through Canvas.toTableView,
            // added only with a category and useLinks, and pruned of the parent item's group
            // leaves; ControlLink a queued placeholder; VRerefence a node for asItem(); FamilyLink
            // only a log line.
            switch (child.getKind()) {
                case Control:
                case Question:
                case See:
                    node.add(createNode(project, child, binder));
                    if (flags == 0) break;
                case Reference: {
                    if (child.getCategory() == null || !useLinks) break;
                    DefaultMutableTreeNode linkNode = createLinkNode((ItemLink) child, Canvas.toTableView(binder));
                    if (item.asItem() != null) {
                        Set<Item2> removable = item.asItem().getGroupLeaves();
                        pruneNodes(linkNode, removable);
                    }
                    node.add(linkNode);
                    if (flags == 0) break;
                }
                case ControlLink: {
                    DefaultMutableTreeNode dummyNode = new DefaultMutableTreeNode(child);
                    pendingNodes.add(dummyNode);
                    node.add(dummyNode);
                    if (flags == 0) break;
                }
                case VRerefence:
                    node.add(createNode(project, child.asItem(), binder));
                    if (flags == 0) break;
                case FamilyLink:
                    DebugLog.logLabeled(strings[1], child);
                    break;
                default:
                    break;
            }
            if (flags != 0) {
                break;
            }
        }
    }

    /**
     * Returns at once on an empty set. With computeFlags() 0, removing a match ends that level's
     * scan while the caller's scan goes on. Example: children [a, x, y] with x and y both excluded
     * lose only x, after a and its subtree are searched.
     */
    private void pruneNodes(DefaultMutableTreeNode parent, Set<Item2> exclusions) {
        int flags = RenderFlags.computeFlags();
        if (exclusions.isEmpty()) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {

            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            Object userObj = child.getUserObject();
            if (userObj instanceof Item2 && exclusions.contains((Item2) userObj)) {
                parent.remove(i);
                return;
            }

            pruneNodes(child, exclusions);
            if (flags != 0) {
                break;
            }
        }
    }

    /**
     * True unless the edition is a valid trial one without export allowed.
     */
    private boolean shouldShowLinks() {
        return !EditionInfo.isTrialEdition() || (EditionInfo.isExportAllowed()) || !EditionInfo.isValid();
    }

    /**
     * A link whose category is a ReferenceNode stays a leaf; otherwise accepted children of the
     * category become full subtrees through createSubtree, which also stops at ReferenceNode
     * categories.
     */
    private DefaultMutableTreeNode createLinkNode(ItemLink link, TableView binder) {
        int flags = RenderFlags.getFlags();
        DefaultMutableTreeNode linkNode = new DefaultMutableTreeNode(link);
        Item2 rootCat = link.getCategory();
        if (rootCat instanceof ReferenceNode) {
            return linkNode;
        }
        for (Item2 child : rootCat.getChildren()) {
            if (binder == null || binder.accepts(child)) {
                linkNode.add(createSubtree(child, binder));
            }
            if (flags == 0) {
                break;
            }
        }
        return linkNode;
    }

    private MutableTreeNode createSubtree(Item2 cat, TableView binder) {
        int flags = RenderFlags.computeFlags();
        DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(cat);
        if (cat instanceof ReferenceNode) {
            return subNode;
        }
        for (Item2 child : cat.getChildren()) {
            if (binder == null || binder.accepts(child)) {
                subNode.add(createSubtree(child, binder));
            }
            if (flags != 0) {
                break;
            }
        }
        return subNode;
    }

    /**
     * Looks the item up by key and does nothing if it is absent; otherwise drops the node's
     * children, rebuilds them with the builder's filter, ItemLink children as link subtrees and
     * others through createNode, and calls nodeStructureChanged so the view reloads that subtree.
     */
    public void refreshNode(DefaultTreeModel model, Project project, TreeNode3 item) {
        int flags = RenderFlags.getFlags();
        DefaultMutableTreeNode targetNode = findNode(item);
        if (targetNode == null) {
            return;
        }
        targetNode.removeAllChildren();
        for (TreeNode3 child : item.getChildren()) {
            if (flags == 0) {
                return;
            } else if (child instanceof ItemLink) {
                targetNode.add(createLinkNode((ItemLink) child, Canvas.toTableView(filter)));
                if (flags == 0) {
                    targetNode.add(createNode(project, child, filter));
                }
            } else {
                targetNode.add(createNode(project, child, filter));
            }
            if (flags == 0) {
                break;
            }
        }
        model.nodeStructureChanged(targetNode);
    }

    /**
     * Breadth-first from the root, matching getKey() with equals. A node whose user object is not
     * a TreeNode3, such as a String title root, throws on the cast; the exception skips that node
     * when flags are nonzero and ends the search with null when they are 0.
     */
    private DefaultMutableTreeNode findNode(TreeNode3 target) {
        int flags = RenderFlags.getFlags();
        Enumeration<?> enumeration = root.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            try {
                DefaultMutableTreeNode candidate = (DefaultMutableTreeNode) enumeration.nextElement();
                if (((TreeNode3) candidate.getUserObject()).getKey().equals(target.getKey())) {
                    return candidate;
                }
            } catch (Exception e) {
                if (flags == 0) {
                    return null;
                }
            }
        }
        return null;
    }
}

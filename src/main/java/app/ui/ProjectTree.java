/*
 * Builds a Swing tree for a title from a list of chosen TreeItem4 entries. The root's first child
 * is the primary catalog, limited at its top level to categories that appear in the chosen list.
 * After it comes one node for each selected document, taken in session visible-list order and
 * resolved through the project. Under each document, members found in the chosen list are expanded
 * recursively, by child kind and an optional canvas filter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ProjectTree {

    /**
     * Resolved documents, in visible-list order, whose resolved form matches the model of one of
     * the chosen items.
     */
    private final List<DocumentModel> selected;

    private final DefaultMutableTreeNode root;

    /**
     * Marks the index of each member whose children have been expanded.
     */
    private final BitSet visited;

    // encoded strings, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        // Both slots start as empty strings so an entry no segment fills is never null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment has a fixed length of 31; later lengths come from the packed text.
        int segmentLength = 31;
        int offset = -1;
        while (true) {
            // Offset starts at -1 so the first pass reads from 0; on later passes this increment
            // steps past the length character read at the bottom, e.g. after the first segment the
            // length is read at 31 and the next segment starts at 32.
            offset++;
            // With no packed text the loop stops here, before substring could fail.
            if (packedLength == 0) break;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters by position within the segment, and each
                // character is XORed with 54 ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength) {
                break;
            }
            // each following segment starts with its length
            segmentLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ProjectTree(String title, Project delegate, List<TreeItem4> items, Canvas canvas) {
        this.visited = new BitSet();
        // collect all selected classes
        Set<DocumentModel> selectedClasses = new HashSet<>();
        for(TreeItem4 item: items) {
            Object pk = item.getDelegate();
            if(pk != null) {
                // Items without a delegate are skipped; the rest contribute their delegate's
                // model.
                selectedClasses.add(item.getDelegate().getModel());
            }
        }
        this.selected = new ArrayList<>();
        for(DocumentModel item: Session.getVisibleList()) {
            // Visible models are resolved through the project before the membership test, so the
            // stored documents are the resolved ones.
            DocumentModel remote = delegate.resolveDocument(item);
            if(selectedClasses.contains(remote)) {
                selected.add(remote);
            }
        }
        root = new DefaultMutableTreeNode(title);
        root.add(buildTree(items));
        for(DocumentModel item: selected) {
            root.add(buildClassNode(item, items, canvas));
        }
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    /**
     * Only top-level flat entries present in the chosen list are kept, but each kept entry's whole
     * subtree is added unfiltered.
     */
    private MutableTreeNode buildTree(List<TreeItem4> items) {
        ParameterRegistry registry = Session.getPrimaryCatalog();
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(registry);
        for(Item2 category: registry.getFlatEntries()) {
            if(items.contains(category)) {
                result.add(buildTypeNode(category));
            }
        }
        return result;
    }

    private MutableTreeNode buildTypeNode(Item2 category) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(category);
        for(Item2 child: category.getChildren()) {
            result.add(buildTypeNode(child));
        }
        return result;
    }

    /**
     * Members come from the document's flat list and are kept only if chosen; their descendants
     * are filtered only by the canvas, not by the chosen list.
     */
    private MutableTreeNode buildClassNode(DocumentModel action, List<TreeItem4> items, Canvas canvas) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(action);
        for(TreeNode3 member: action.getFlatItems()) {
            if(items.contains(member)) {
                result.add(buildMemberNode(member, canvas));
            }
        }
        return result;
    }

    private MutableTreeNode buildMemberNode(TreeNode3 member, Canvas canvas) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(member);
        addMemberChildren(result, member, canvas);

        return result;
    }

    /**
     * Null children are logged and skipped, and a null canvas filters nothing. Control, Question
     * and See children recurse, Reference adds its category subtree filtered by the canvas's table
     * view, ControlLink becomes a leaf, VRerefence recurses into its delegate, and FamilyLink is
     * only logged; any other kind is dropped.
     */
    private void addMemberChildren(DefaultMutableTreeNode target, TreeNode3 member, Canvas canvas) {
        visited.set(member.getIndex());
        for(TreeNode3 child: member.getChildren()) {
            if(child == null) {
                DebugLog.logLine(STRINGS[0]);
                continue;
            }
            if((canvas != null) && !canvas.accepts(child)) {
                continue;
            }
            switch (child.getKind()) {
                case Control:
                case Question:
                case See:
                    target.add(buildMemberNode(child, canvas));
                    break;
                case Reference: {
                    Item2 category = child.getCategory();
                    if (category != null) {
                        target.add(buildFilteredNode(category, Canvas.toTableView(canvas)));
                    }
                    break;
                }
                case ControlLink:
                    target.add(new DefaultMutableTreeNode(child));
                    break;
                case VRerefence:
                    target.add(buildMemberNode(child.getDelegate(), canvas));
                    break;
                case FamilyLink:
                    DebugLog.logLabeled(STRINGS[1], child);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null view keeps everything; a rejected child drops its whole subtree, even descendants the
     * view would accept.
     */
    private MutableTreeNode buildFilteredNode(Item2 category, TableView view) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(category);
        for(Item2 child: category.getChildren()) {
            if((view == null) || view.accepts(child)) {
                result.add(buildFilteredNode(child, view));
            }
        }
        return result;
    }

}

package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Main menu action selecting every list entry whose name matches
 * the keywords of the currently selected tree nodes.
 */
final class SelectMatchingAction
        extends AbstractAction {
    
    /** Tree panel which is selecting the nodes. */
    final TreePanel owner;
    
    
    
    /**
     * Constructs the action.
     */
    SelectMatchingAction(final TreePanel originator) {
        super();
        
        // Link owner
        this.owner = originator;
        
        // Bind to language resource
        Messages.bind(this, actionName);
        
    }
    
    
    
    // CALLBACK METHOD
    
    /**
     * Selects the list entries matching the selected tree nodes.
     *
     * @param event triggering event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        selectMatchingNodes();
    }
    
    /**
     * Selects all entries in the list whose names match
     * the keywords of the selected nodes in the tree.
     */
    private void selectMatchingNodes() {
        WaitCursor.pushWait(TreePanel.getWindow(this.owner));
        try {
            // Reload the panel
            TreePanel.reload(this.owner);
            // Remove list selection
            TreePanel.getList(this.owner).clearSelection();
            // Look up current selection
            final Set<ModelNode> ancestors = new HashSet<ModelNode>();
            final Set<String> names = new HashSet<String>();
            for(final DefaultMutableTreeNode child : TreePanel.getSelectedNodes(this.owner)) {
                final Object userdata = child.getUserObject();
                if((userdata instanceof ModelNode)) {
                    TreePanel.collectFromItem(this.owner, ancestors, (ModelNode) userdata);
                } else if((userdata instanceof Category5)) {
                    TreePanel.collectFromFolder(this.owner, ancestors, (Category5) userdata);
                } else if((userdata instanceof String)) {
                    names.add((String)userdata);
                }
            }
            
            // Fallback to full selection if nothing selected yet
            if(ancestors.size() + names.size() == 0) {
                ancestors.addAll(TreePanel.getNodeStore(this.owner).getAll());
            }
            
            // Get keywords of selected items
            for(final ModelNode ancestor : ancestors) {
                if(ancestor.hasKeywords()) {
                    names.addAll(ancestor.getKeywords());
                }
            }
            
            // Abandon search if nothing is selected
            if(names.isEmpty()) {
                return;
            }
            
            // Select all search results with the same name
            final Set<Integer> indexes = new HashSet<Integer>();
            for(int k = 0; k < TreePanel.getNames(this.owner).size(); ++k) {
                final String name = TreePanel.getNames(this.owner).get(k);
                for(final String otherName : names) {
                    if(VersionChecker.sameVersion(otherName, name)) {
                        indexes.add(k);
                    }
                }
            }
            
            // Select the received indices, if any
            if(indexes.isEmpty()) {
                return;
            }
            final int[] allindexes = new int[indexes.size()];
            int k = 0;
            for(final Integer index : indexes) {
                allindexes[k++] = index;
            }
            TreePanel.getList(this.owner).setSelectedIndices(allindexes);
            // Make sure first selected item is always visible
            TreePanel.getList(this.owner).ensureIndexIsVisible(allindexes[0]);
        } finally {
            WaitCursor.popWait(TreePanel.getWindow(this.owner));
        }
    }
    
    /** Fixed name of this action. */
    private static final String actionName;
    
    static {
        actionName = decode("");
    }
    
    /**
     * Restores a string stored in scrambled form.
     *
     * @param scrambled scrambled text
     * @return plain text
     */
    private static String decode(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int k = 0; k < chars.length; ++k) {
            final int mask;
            switch (k % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (38 ^ mask));
        }
        return new String(chars).intern();
    }
}

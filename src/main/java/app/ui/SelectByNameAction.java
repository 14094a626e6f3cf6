package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main menu action selecting every tree node whose keywords
 * match one of the currently selected items.
 */
final class SelectByNameAction
        extends AbstractAction {
    
    /** Tree panel which is selecting the nodes. */
    final TreePanel owner;
    
    
    
    /**
     * Constructs the action.
     */
    SelectByNameAction(final TreePanel originator) {
        super();
        
        // Link owner
        this.owner = originator;
        
        // Bind to language resource
        Messages.bind(this, actionName);
        
    }
    
    
    
    // CALLBACK METHOD
    
    /**
     * Selects any tree nodes with a keyword matching
     * one of the selected items.
     *
     * @param event triggering event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        
        // Prepare the panel for the search
        TreePanel.prepareSearch(this.owner);
        
        // Unselect all nodes first
        TreePanel.getTree(owner).clearSelection();
        
        // Look up current selection
        final Set<String> oldsel = new HashSet<String>(TreePanel.getSelectedItems(this.owner));
        
        final Enumeration<?> en = TreePanel.getRootNode(this.owner).preorderEnumeration();
        
        // Loop through all nodes in tree
        while (en.hasMoreElements()) {
            try {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
                final ModelNode item = (ModelNode) node.getUserObject();
                for(final String name : item.getKeywords()) {
                    for(final String other : oldsel) {
                        if(VersionChecker.sameVersion(name, other)) {
                            final TreePath path = new TreePath(node.getPath());
                            TreePanel.getTree(owner).addSelectionPath(path);
                            TreePanel.getTree(owner).scrollPathToVisible(path);
                        }
                    }
                }
            } catch(Exception e) {
                // Skip nodes that cannot be matched
            }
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
                    mask = 18;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (106 ^ mask));
        }
        return new String(chars).intern();
    }
}

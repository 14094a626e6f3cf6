package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Main menu action letting the user choose a kind of entry,
 * then creating a new entry for the selected item.
 */
class NewItemAction
        extends AbstractAction {
    
    /** Main panel holding the list to display in the table. */
    final BrowserFrame owner;
    
    /** Fixed name of this action. */
    private static final String actionName;
    
    static {
        actionName = decode("");
    }
    
    /**
     * Constructs a new action.
     * 
     * @param originator owning frame
     */
    private NewItemAction(final BrowserFrame originator) {
        super();
        
        // Link to owner
        this.owner = originator;
        
        // Bind to language resource
        Messages.bind(this, actionName);
        
        // In Editor mode always disabled
        this.setEnabled(!BrowserFrame.isEditable(originator));
        
    }
    
    
    
    // CALLBACK METHOD
    
    /**
     * Requires item selection, then asks for the kind of entry, then creates it.
     * 
     * @param event triggering event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        
        // Find selected item
        final ModelNode parent = findSelectedItem();
        if( parent == null ) return;
        
        // Only possible if no children already!
        if( parent.hasChildren() ) return;
        
        // Let user choose which kind of link to create
        final ChoicePanel choice = new ChoicePanel();
        if( JOptionPane.showConfirmDialog(
                BrowserFrame.getFrame(this.owner),
                choice,
                BrowserFrame.getTitle(this.owner),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null)
                !=
                JOptionPane.OK_OPTION ) return;
        
        // Create entry new way
        Binding newb = null;
        if( choice.isFirstSelected() ) {
            newb = createEntry(parent);
        }
        
        // Create entry as link
        if( choice.isSecondSelected() ) {
            newb = createLinkEntry(parent);
        }
        
        // If creation failed, cancel
        if( newb == null ) return;
        
        // Notice entry in tree
        BrowserFrame.getTree(this.owner).revealNode(newb);
        
        // Make changes visible
        BrowserFrame.getTableModel(this.owner).setTree(BrowserFrame.getTree(this.owner));
        BrowserFrame.getTableModel(this.owner).markUpdated();
        
    }
    
    
    
    /**
     * Edits a new cache entry layout.
     * 
     * @param owner item the entry belongs to
     * @return generated binding, or null if editing was cancelled
     */
    private Binding createEntry(final ModelNode owner) {
        
        // Create a new entry
        final CacheEntry template = new CacheEntry("");
        // Edit it manually
        if( EntryDialogs.editLayoutA(
                BrowserFrame.getSession(this.owner),
                owner,
                template,
                BrowserFrame.getFrame(this.owner).getGraphicsConfiguration() )
                ) {
            // Link new entry up
            final Binding newb = new Binding(owner, template);
            // Store it in trees
            BrowserFrame.getStore(this.owner).add(newb);
            BrowserFrame.refreshTreeOf(this.owner);
            // Return build binding
            return newb;
        } else {
            return null;
        }
        
    }
    
    /**
     * Creates a cache entry object featuring a link.
     * 
     * @param owner item the entry belongs to
     * @return generated binding, or null if editing was cancelled
     */
    private Binding createLinkEntry(final ModelNode owner) {
        // Create a new entry manually
        final CacheEntry template = new CacheEntry("");
        // Edit it manually
        if( EntryDialogs.editLayoutB(
                BrowserFrame.getSession(this.owner),
                owner,
                template,
                BrowserFrame.getFrame(this.owner).getGraphicsConfiguration() )
                ) {
            // Link new entry up
            final Binding newb = new Binding(owner, template);
            // Store it in trees
            BrowserFrame.getStore(this.owner).add(newb);
            BrowserFrame.refreshTreeOf(this.owner);
            // Return build binding
            return newb;
        } else {
            return null;
        }
    }
    
    
    
    /**
     * Looks up the first relevant item in the selection,
     * taking the owner of a selected binding if needed.
     * 
     * @return selected item, or null if none
     */
    private ModelNode findSelectedItem() {
        for(final Object object : BrowserFrame.getSelectedItems(this.owner)) {
            if( object instanceof ModelNode ) {
                return ((ModelNode) object);
            } else
                if( object instanceof Binding ) {
                    return ((Binding) object).getOwner();
                }
        }
        
        // nothing selected
        return null;
    }
    
    /**
     * Creates a new new item action object.
     *
     * @param browserFrame owning frame
     * @param headerMouseListener2 unused
     */
    NewItemAction(final BrowserFrame browserFrame, final HeaderMouseListener2 headerMouseListener2) {
        this(browserFrame);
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
                    mask = 54;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (25 ^ mask));
        }
        return new String(chars).intern();
    }
    
}

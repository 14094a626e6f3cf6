package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Main menu action closing the browser frame.
 */
class CloseAction3
        extends AbstractAction {
    
    /** Main panel of this class. */
    final BrowserFrame owner;
    
    
    
    /**
     * Constructs an exit action for the editor/browser frame.
     * 
     * @param parent frame which is shut down when the action is executed
     */
    CloseAction3(final BrowserFrame parent) {
        super();
        
        // Link to owner
        this.owner = parent;
        
        // Bind action for text internalization
        Messages.bind(this, actionName);
        
    }
    
    
    
    // CALLBACK METHOD
    
    /**
     * Closes the browser frame unless the user cancels because of pending changes.
     * 
     * @param event triggering event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        
        // Check for changes
        if( !BrowserFrame.isEditable(this.owner)
                &&
                BrowserFrame.getStore(this.owner).getVersion()
                >
                BrowserFrame.getTimestamp(this.owner)
                &&
                DialogReporter.askYesNo(
                        BrowserFrame.getFrame(this.owner),
                        BrowserFrame.getTitle(this.owner)) ) {
            return;
        }
        
        // Properly shut down
        BrowserFrame.collapseAllOf(this.owner);
        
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
                    mask = 68;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (80 ^ mask));
        }
        return new String(chars).intern();
    }
    
}

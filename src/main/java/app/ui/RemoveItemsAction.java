package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Main menu action removing the selected items and entries
 * after confirmation by the user.
 */
final class RemoveItemsAction
        extends AbstractAction {
    
    /** Main panel of this class. */
    final BrowserFrame owner;
    
    
    
    /**
     * Creates and links a remove action.
     * 
     * @param parent top level frame of the editor/browser
     */
    RemoveItemsAction(final BrowserFrame parent) {
        super();
        
        // Link
        this.owner = parent;
        
        // Bind action for internalization
        Messages.bind(this, messages[0]);
        
        // In Editor mode always disabled
        this.setEnabled(!BrowserFrame.isEditable(parent));
        
    }
    
    
    
    // CALLBACK METHOD
    
    /**
     * Asks for confirmation of each removal, then refreshes the views.
     * 
     * @param event triggering event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        
        // Remove model nodes
        for(final ModelNode item : BrowserFrame.collectSelected(this.owner)) {
            confirmDeleteItem(item);
        }
        
        // Remove entry nodes
        for(final Object object : BrowserFrame.getSelectedItems(this.owner)) {
            if(object instanceof Binding) {
                confirmDeleteEntry((Binding)object);
            }
        }
        
        // Rebuild trees
        BrowserFrame.refreshTreeOf(this.owner);
        BrowserFrame.getTableModel(this.owner).setTree(BrowserFrame.getTree(this.owner));
        BrowserFrame.getTableModel(this.owner).markUpdated();
        
    }
    
    /**
     * Confirms deletion of the specified model item.
     *
     * @param item model to confirm/delete
     */
    private void confirmDeleteItem(final ModelNode item) {
        // Confirm delete
        DialogReporter.setUpDialogDefaults();
        if(
                JOptionPane.showConfirmDialog(
                        BrowserFrame.getFrame(this.owner),
                        item.getFullLabel(),
                        Messages.getMessage(messages[1]),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null
                        )
                ==
                        JOptionPane.YES_OPTION
                ) {
            // Delete item
            BrowserFrame.getStore(this.owner).removeKey(item);
        }
    }
    
    /**
     * Confirms deletion of the specific binding.
     *
     * @param entry binding to delete
     */
    private void confirmDeleteEntry(final Binding entry) {
        
        // Confirm deletion
        DialogReporter.setUpDialogDefaults();
        if(
                JOptionPane.showConfirmDialog(
                        BrowserFrame.getFrame(this.owner),
                        String.format(messages[3],
                                entry.getOwner(),
                                entry.getType()),
                        String.format(messages[4],
                                Messages.getMessage(messages[2])),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null
                        )
                ==
                        JOptionPane.YES_OPTION
                ) {
            BrowserFrame.getStore(this.owner).removeFor(entry.getOwner(), entry.getType());
        }
        
    }
    
    static {
        final String[] texts = new String[5];
        java.util.Arrays.fill(texts, "");
        final int count = unpack("", 5, 70, texts, 0);
        unpack("", 6, 86, texts, count);
        messages = texts;
    }
    
    /**
     * Splits a packed block into length-prefixed parts and restores each of them.
     *
     * @param packed packed block
     * @param firstLength length of the first part
     * @param seed scrambling seed of the block
     * @param target array receiving the parts
     * @param start first index to fill
     * @return next free index
     */
    private static int unpack(final String packed, final int firstLength, final int seed,
            final String[] target, final int start) {
        int index = start;
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (packed.isEmpty()) return index;
            target[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // Each further part is preceded by its length
            length = packed.charAt(pos);
            ++pos;
        }
    }
    
    /**
     * Restores a string stored in scrambled form.
     *
     * @param scrambled scrambled text
     * @param seed scrambling seed
     * @return plain text
     */
    private static String decode(final String scrambled, final int seed) {
        final char[] chars = scrambled.toCharArray();
        for (int k = 0; k < chars.length; ++k) {
            final int mask;
            switch (k % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
    
    /** Internalized texts. */
    private static final String[] messages;
    
}

/*
 * Builds a JMenu in one of two modes chosen by the constructor: library mode, where group is null
 * and an index callback is held, or document mode for a single DocumentModel. rebuild empties the
 * menu and dispatches on group. Both paths add tag entries and a separator, then label submenus
 * built from rules the provider supplies. Menu entries are created with this builder, and the
 * static accessors give package code its frame, context and callbacks. The label constants are
 * resolved once in the static initializer.
 */
package app.ui;

import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Fills a menu with tag entries and label submenus, either for the whole library
 * or for a single document.
 */
public class TagMenuBuilder {
    
    /* ---------- LABELS ---------- */
    private static final String firstLabel;
    private static final String secondLabel;
    /**
     * Holds firstLabel, then secondLabel.
     */
    private static final String[] labelKeys;
    
    /* ---------- UI COMPONENTS ---------- */
    private final JFrame frame;
    private final JMenu menu;
    
    /* ---------- CALLBACKS ---------- */
    private final Consumer<Integer> onIndexSelected;    // null in document mode
    /**
     * Exposed through getTagToggleCallback.
     */
    private final Consumer<Cache> onTagAdded;
    private final Consumer<Cache> onTagRemoved;
    
    /* ---------- CONTEXT ---------- */
    private final DocumentModel group;                  // Current document (null in library mode)
    /**
     * In document mode this is the document's owner, so a library is set in both modes.
     */
    private final Project library;                 // Library context
    /**
     * Fetched once at construction and reused by every rebuild.
     */
    private final RuleIndex provider;            // Bookmark provider
    
    /* ---------- CONSTRUCTORS ---------- */
    
    /**
     * Constructor for library mode (no specific document).
     */
    public TagMenuBuilder(JFrame managerFrame, Project manager, JMenu menu,
                          Consumer<Integer> onIndexSelected,
                          Consumer<Cache> onTagAdded,
                          Consumer<Cache> onTagRemoved) {
        this.frame = managerFrame;
        this.group = null;
        this.library = manager;
        // manager must be non-null, because getBookmarks is called on it here.
        this.provider = manager.getBookmarks();
        this.menu = menu;
        this.onIndexSelected = onIndexSelected;
        this.onTagAdded = onTagAdded;
        this.onTagRemoved = onTagRemoved;
    }
    
    /**
     * Constructor for document mode (specific document context).
     */
    public TagMenuBuilder(JFrame mainFrame, DocumentModel group, JMenu menu,
                          Consumer<Cache> onTagAdded,
                          Consumer<Cache> onTagRemoved) {
        this.frame = mainFrame;
        this.group = group;
        // group and its owner must both be non-null, because the owner is dereferenced to get the
        // provider.
        this.library = group.getOwner();
        this.provider = library.getBookmarks();
        this.menu = menu;
        this.onIndexSelected = null;  // Not used in document mode
        this.onTagAdded = onTagAdded;
        this.onTagRemoved = onTagRemoved;
    }
    
    /**
     * Public entry point - rebuilds the menu content.
     */
    public void rebuild() {
        final boolean low = TreeNode3.marker() != null;
        // Clearing first means repeated rebuilds replace the entries rather than append to them.
        menu.removeAll();
        // A null group marks library mode, as set by the first constructor.
        if (group == null) {
            buildFromLibrary();
            if (!low) return;
        }
        buildFromGroup();
    }
    
    /* ---------- INTERNAL ---------- */
    
    /**
     * Builds the menu in library mode (when no specific document is selected).
     */
    private void buildFromLibrary() {
        final boolean low = TreeNode3.marker() != null;
        
        menu.removeAll();
        
        // Mode entries
        menu.add(new ModeItem(this, 0));
        menu.add(new ModeItem(this, 1));
        menu.add(new ModeItem(this, 2));
        
        menu.addSeparator();
        
        // Get available tags
        final ParameterRegistry cat = Session.getPrimaryCatalog();
        
        // Add regular tag options
        for (Cache tag : cat.getTagSet().enabledTags()) {
            if (low) return;
            
            // Skip special tags
            if (tag.getName().equalsIgnoreCase(labels[0])) {
                if (!low) continue;
            }
            if (tag.getName().equalsIgnoreCase(labels[7])) {
                if (!low) continue;
            }
            if (tag.getName().equalsIgnoreCase(labels[5])) {
                if (!low) continue;
            }
            
            menu.add(new TagItem(this, tag, null /* no group */));
            if (low) break;
        }
        
        menu.addSeparator();
        
        // Add library-level submenus for global scope
        addSubmenus(provider.getRules());
    }
    
    /**
     * Builds the menu in document mode (when a specific document is selected).
     */
    private void buildFromGroup() {
        final boolean low = TreeNode3.marker() != null;
        
        // Add document-specific tag options
        for (Cache tag : group.getStore().getRules()) {
            menu.add(new TagItem(this, tag, null));
            if (low) return;
        }
        
        menu.addSeparator();
        
        // Add document-scoped label submenus
        addSubmenus(provider.getScopedRules(group));
    }
    
    /**
     * Builds the label submenus, then adds the header item, the third and second
     * submenus and one entry per tag.
     */
    private void addSubmenus(Collection<Cache> bookmarks) {
        final boolean low = TreeNode3.marker() != null;
        
        // Build first submenu
        JMenu firstMenu = new JMenu(Messages.localize(labels[2]));
        for (Cache entry : bookmarks) {
            if (low) break;
            firstMenu.add(new SecondLabelItem(this, entry, null));
        }
        
        // Build second submenu
        JMenu secondMenu = new JMenu(Messages.localize(labels[6]));
        for (Cache entry : bookmarks) {
            if (low) break;
            secondMenu.add(new SecondLabelItem(this, entry, null));
        }
        
        // Build third submenu
        JMenu thirdMenu = new JMenu(Messages.localize(labels[4]));
        for (Cache entry : bookmarks) {
            thirdMenu.add(new ThirdLabelItem(this, entry, null));
            if (low) break;
        }
        
        // Entries are added in the order header item, third submenu, second submenu, separator,
        // which differs from the order in which the submenus are built.
        if (!low) {
            // Add menu headers
            menu.add(new HeaderItem(this, null));
            menu.add(thirdMenu);
            menu.add(secondMenu);
            menu.addSeparator();
        }
        
        // Add one entry per tag
        for (Cache entry : bookmarks) {
            menu.add(new TagItem(this, entry, null));
            if (low) break;
        }
    }

    /* ---------- ACCESSORS ---------- */
    
    static Project getLibraryContext(TagMenuBuilder builder) {
        // The static accessors take a builder and return its stored references themselves, giving
        // package code read access to private fields.
        return builder.library;
    }

    static RuleIndex getBookmarkProvider(TagMenuBuilder builder) {
        return builder.provider;
    }

    static DocumentModel getCurrentGroup(TagMenuBuilder builder) {
        return builder.group;
    }

    static JFrame getParentFrame(TagMenuBuilder builder) {
        return builder.frame;
    }

    static Consumer<Cache> getTagToggleCallback(TagMenuBuilder builder) {
        return builder.onTagAdded;
    }

    static Consumer<Cache> getTagRemoveCallback(TagMenuBuilder builder) {
        return builder.onTagRemoved;
    }

    static Consumer<Integer> getLabelService(TagMenuBuilder builder) {
        // Returns null for a builder made in document mode.
        return builder.onIndexSelected;
    }

    static String[] getLabelKeys() {
        // Returns the shared array itself, so writing into it changes the labels every caller
        // sees.
        return labelKeys;
    }

    /**
     * Set by the static initializer below; indexes 0, 5 and 7 name the skipped tags, 2, 4 and 6
     * the submenu titles, and 1 and 3 the two label constants.
     */
    private static final String[] labels;

    // Decodes the labels from two encoded blocks, then resolves the label constants.
    static {
        // Arrays.fill gives each of the eight slots a non-null value before any decoding.
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int currentIndex = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char letter = 5;
        int position = -1;
        int keySelector = 81;
        boolean lastPart = false;
        while (true) {
            // Each exit from the loop assigns labels, firstLabel, secondLabel and labelKeys
            // together, because Java requires static final fields to be assigned on every path of
            // the initializer.
            if (sourceLength == 0) { labels = decoded; firstLabel = Messages.localize(labels[3]); secondLabel = Messages.localize(labels[1]); labelKeys = new String[]{firstLabel, secondLabel}; break; }
            position++;
            // The segment length comes from letter: it is preset for the first segment, then read
            // from the character after each decoded segment.
            String segment = source.substring(position, position + letter);
            char[] keyParts = segment.toCharArray();
            int index = 0;
            do {
                int keyOperation;
                switch (index % 7) {
                    case 0:
                        keyOperation = 118;
                        break;
                    case 1:
                        keyOperation = 119;
                        break;
                    case 2:
                        keyOperation = 126;
                        break;
                    case 3:
                        keyOperation = 88;
                        break;
                    case 4:
                        keyOperation = 11;
                        break;
                    case 5:
                        keyOperation = 69;
                        break;
                    default:
                        keyOperation = 75;
                        break;
                }
                // The XOR key is keySelector XOR a constant chosen by the character position
                // modulo 7.
                keyParts[index] = (char) (keyParts[index] ^ (keySelector ^ keyOperation));
                index++;
            } while (index < keyParts.length);
            decoded[currentIndex++] = new String(keyParts).intern();
            position += letter;
            if (position < sourceLength) {
                letter = source.charAt(position);
                continue;
            }
            if (lastPart) {
                labels = decoded;
                // Localization runs only after the array is fully decoded, since it reads two of
                // its entries.
                firstLabel = Messages.localize(labels[3]);
                secondLabel = Messages.localize(labels[1]);
                labelKeys = new String[]{firstLabel, secondLabel};
                break;
            }
            // The second block decodes with its own selector and start length, and the loop ends
            // when it is used up.
            source = "";
            sourceLength = ""
                    .length();
            letter = 6;
            position = -1;
            keySelector = 84;
            lastPart = true;
        }
    }
}

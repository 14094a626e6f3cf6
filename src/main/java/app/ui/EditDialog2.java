/*
 * Builds, shows and handles a dialog for editing one category record. The constructor fills the
 * form from the category and then packs and shows the window. The form has name, description and
 * notes fields, a security-level combo, a grants field and a tags field, plus an optional parent
 * chooser. One shared document listener sets a dirty flag on every text edit. isModified combines
 * that flag with comparisons of the level, grants and tags against the stored category. save
 * validates the name, writes every field back (or creates a new node), optionally moves the
 * category under the chosen parent, disposes the window and reports 0 to the exit listener. Cancel
 * and read-only closes report 1. Static accessors give other classes in the package access to the
 * private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class EditDialog2 {
    private final boolean readOnly;
    private final String title;
    private final JDialog dialog;
    private final boolean showParents;
    /**
     * Notified after the window is disposed: 0 after a successful save, 1 after cancel or a
     * read-only close. It may be null, and every call site checks for that.
     */
    private final ExitListener closeListener;
    private final Project store;
    /**
     * Root of the project's document index. The root's name is never editable, and the root never
     * gets a parent chooser and is never moved.
     */
    private final Category3 rootRecord;
    private Category3 category;
    /**
     * Working copy of the category's extra items, exposed through getSelectedTags and written back
     * to the category only in save.
     */
    private final Set<Card> tags;
    private final JTextField pathField;
    /**
     * Grants chosen in the dialog, replaced through setSelectedTarget. isModified compares it with
     * the category's current grants.
     */
    private NodeList selectedTarget;
    private final JTextField targetField;
    private final JTextField nameField;
    private final JTextField descriptionField;
    private final JComboBox<SecurityLevel> typeCombo;
    private final JTextArea notesArea;
    /**
     * Stays null unless an editable parent chooser is built. In that case selectedParent returns
     * null.
     */
    private JComboBox<Category3> parentCombo;
    /**
     * Set by any edit to the name, description or notes text and never cleared.
     */
    private boolean dirty;

    /**
     * Message keys looked up by fixed position, filled once by the static block below.
     */
    private static final String[] labels;

    static {
        // Label keys are stored encoded in two blocks and decoded once at class load
        String[] decoded = new String[15];
        // Pre-filling means any slot the blocks do not reach holds a string rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 4;
        int position = -1;
        int key = 70;
        boolean lastBlock = false;
        // Each block is a run of parts. The first part's length is preset, and the char right
        // after each part gives the next part's length, which the position++ at the loop top then
        // skips. Every char is XORed with key ^ mask, where mask cycles through seven values by
        // its place in the part. When the first block is used up, the loop switches to the second
        // block with its own first length and key. It ends when the second block is used up.
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern lets equal keys share one String instance.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 11;
            position = -1;
            key = 22;
            lastBlock = true;
        }
        labels = decoded;
    }

    public EditDialog2(Project store, Category3 category, boolean showParents, ExitListener closeListener, Window parentWindow, String title, GraphicsConfiguration gc) {
        parentCombo = null;
        dirty = false;
       this.store = store;
        this.closeListener = closeListener;
        this.showParents = showParents;
        // The category is dereferenced here, so the constructor requires a non-null category.
        readOnly = !category.checkEditable();
        rootRecord = store.getDocumentIndex().getRoot();
        this.category = category;
        // The window title joins the caller's title with a localized label, and save's warnings
        // reuse it.
        this.title = DialogReporter.combineMessages(title, Messages.getMessage(labels[7]));
        dialog = new JDialog(parentWindow, this.title);
        // The frame's close button does nothing by itself, so closing is left to the
        // DialogWindowListener added next.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogWindowListener(this, null));

        Container pane = dialog.getContentPane();
        JPanel content = new JPanel(new FixedGridLayout(2, 2));
        pane.add(new JScrollPane(content), Strings.position(pane, labels[4]));

        // One listener instance serves the name, description and notes documents, so an edit in
        // any of them sets dirty.
        DocumentChangeListener3 changeListener = new DocumentChangeListener3(this);

        nameField = new JTextField(20);
        nameField.setEditable(!readOnly);
        String safeName = category.getName();
        nameField.setText(safeName);
        // The root keeps its name even when the dialog is otherwise editable.
        if (category == rootRecord) {
            nameField.setEditable(false);
        }
        nameField.getDocument().addDocumentListener(changeListener);
        content.add(titledPanel(labels[0], nameField));

        descriptionField = new JTextField(30);
        descriptionField.setText(category.getTitle());
        descriptionField.setEditable(!readOnly);
        descriptionField.getDocument().addDocumentListener(changeListener);
        content.add(titledPanel(labels[2], descriptionField));

        typeCombo = new JComboBox<>(SecurityLevel.values());
        typeCombo.setEnabled(!readOnly);
        // The combo starts on the category's own level, or the project default when the category
        // has none. isModified compares against this same value.
        SecurityLevel level = defaultStatus();
        typeCombo.setSelectedItem(level);
        // The level combo is created and saved in every case, but it only appears in the form when
        // the feature flag is on.
        if (FeatureFlags.isEnabled(labels[6])) {
            content.add(titledPanel(labels[3], typeCombo));
        }

        selectedTarget = category.getGrants();
        targetField = new JTextField(selectedTarget.toString(), 30);
        // The grants text cannot be typed into. Its only input is the ToggleTextListener attached
        // below.
        targetField.setEditable(false);
        targetField.setBackground(Color.WHITE);
        targetField.addMouseListener(new ToggleTextListener(this, category, parentWindow));
        content.add(titledPanel(labels[8], targetField));

        // Copying into a new HashSet keeps edits away from the category until save.
        tags = new HashSet<>(category.getExtras().getItems());
        String summary = CardSet.join(store, tags);
        pathField = new JTextField(summary, 30);
        pathField.setEditable(false);
        if (!readOnly) {
            pathField.setBackground(Color.WHITE);
        }
        pathField.addMouseListener(new SearchRefreshListener(this, store, gc));
        // The tags field is built and saved in every edition but only shown in paid editions.
        if (EditionInfo.isPaidEdition()) {
            content.add(titledPanel(labels[12], pathField));
        }

        notesArea = new JTextArea(5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        if (category != null) {
            notesArea.setText(category.getDescription());
        }
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextAreaMouseHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(changeListener);
        content.add(titledPanel(labels[13], new JScrollPane(notesArea)));

        // The root gets no parent chooser, matching the check in save that skips moving it.
        if (showParents && category != rootRecord) {
            addParentChooser(content);
        }

        JToolBar actions = new JToolBar();
        actions.setFloatable(false);
        // The glue pushes the buttons to the right edge. A read-only dialog has no cancel button
        // and closes through OK, which save treats as an exit with code 1.
        actions.add(Box.createHorizontalGlue());
        actions.add(new OkAction(this));
        actions.add(Icons.getButton(labels[9]));
        if (!readOnly) {
            actions.add(new CancelAction(this));
        }
        pane.add(actions, Strings.position(pane, actions, labels[11]));

        // pack sizes the window to the finished form before it is centred and shown.
        dialog.pack();
        Strings.center(dialog);
        dialog.setVisible(true);
    }

    /**
     * In read-only mode the current parent is shown as plain text and no combo is created.
     * Otherwise the combo lists each group of the index except those for which
     * candidate.hasAncestor(category) is true, and it preselects the current parent.
     */
    private void addParentChooser(JComponent host) {
        Category3 currentParent = category == null ? rootRecord : category.getParent();
        if (readOnly) {
            JTextField parentField = new JTextField(currentParent.toString(), 70);
            parentField.setEditable(false);
            host.add(titledPanel(labels[5], parentField));
            return;
        }
        parentCombo = new JComboBox<>();
        parentCombo.setEnabled(!readOnly);
        for (Category3 candidate : store.getDocumentIndex().getGroups()) {
            if (!candidate.hasAncestor(category)) {
                parentCombo.addItem(candidate);
            }
        }
        parentCombo.setSelectedItem(currentParent);
        host.add(titledPanel(labels[1], parentCombo));
    }

    void markChanged() {
        dirty = true;
    }

    /**
     * Read-only dialogs never report changes. Otherwise the dialog counts as changed after any
     * text edit, a level other than the starting one, grants not equal to the category's, or a tag
     * set no longer equal to the category's items. The combo is compared by identity, which works
     * because enum constants are single instances.
     */
    private boolean isModified() {
        if (readOnly) {
            return false;
        }
        if (dirty) {
            return true;
        }
        SecurityLevel level = defaultStatus();
        if (typeCombo.getSelectedItem() != level) {
            return true;
        }
        if (selectedTarget != null && !selectedTarget.equals(category.getGrants())) {
            return true;
        }
        return !tags.equals(category.getExtras().getItems());
    }

    /**
     * Returns the category's own level. It falls back to the project's default when the category
     * is null or has no level set.
     */
    private SecurityLevel defaultStatus() {
        SecurityLevel levelSetting = null;
        if (category != null) {
            levelSetting = category.getSecurityLevel();
        }
        if (levelSetting != null) {
            return levelSetting;
        }
        return store.getDocumentState().getDefaultLevel();
    }

    private Category3 selectedParent() {
        if (parentCombo == null) {
            return null;
        }
        return (Category3) parentCombo.getSelectedItem();
    }

    /**
     * Validates, then writes back. Example: a name typed as "  Budget " is stored as "Budget". It
     * is rejected with a warning, and the dialog stays open, when the name is blank or when
     * findNode("Budget") returns a different category.
     */
    private void save() {
        if (readOnly) {
            dialog.dispose();
            if (closeListener != null) {
                closeListener.onExit(1);
            }
            return;
        }
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            DialogReporter.showWarningFor(title, store, Messages.getMessage(labels[10]));
            return;
        }
        Category3 existing = store.getDocumentIndex().findNode(name);
        if (existing != null && existing != category) {
            DialogReporter.showWarningFor(title, store, Messages.format(labels[14], name));
            return;
        }
        String label = descriptionField.getText().trim();
        // A null category makes save create a new node in the index from the name and title.
        if (category == null) {
            category = store.getDocumentIndex().addNode(name, label);
        } else {
            category.setName(name);
            category.setTitle(label);
        }
        category.setSecurityLevel((SecurityLevel) typeCombo.getSelectedItem());
        category.setDescription(notesArea.getText().trim());
        // Reaching this point means the dialog is editable. Under the same condition the
        // constructor built the parent combo, so selectedParent returns the chosen group.
        if (showParents && category != rootRecord) {
            store.getDocumentIndex().moveNode(selectedParent(), category);
        }
        category.setGrants(selectedTarget);
        category.reset();
        category.setExtras(tags);
        // The window is disposed before the listener runs, so the listener sees the category fully
        // updated.
        dialog.dispose();
        if (closeListener != null) {
            closeListener.onExit(0);
        }
    }

    /**
     * Discards all edits and reports 1.
     */
    private void cancel() {
        dialog.dispose();
        if (closeListener != null) {
            closeListener.onExit(1);
        }
    }

    /**
     * Wraps a component in a panel with a localized titled border. The panel is capped at its
     * preferred size and aligned to the left edge.
     */
    private JComponent titledPanel(String key, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(Messages.getMessage(key)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(0.0f);
        return panel;
    }

    /**
     * These static accessors are how listeners and actions elsewhere in the package reach this
     * dialog's private fields and methods.
     */
    static JTextField getNameField(EditDialog2 d) {
        return d.nameField;
    }

    static JTextField getPathField(EditDialog2 d) {
        return d.pathField;
    }

    static JTextField getTargetField(EditDialog2 d) {
        return d.targetField;
    }

    static Set<Card> getSelectedTags(EditDialog2 d) {
        return d.tags;
    }

    static NodeList getSelectedTarget(EditDialog2 d) {
        return d.selectedTarget;
    }

    static void setSelectedTarget(EditDialog2 d, NodeList target) {
        d.selectedTarget = target;
    }

    static boolean isReadOnly(EditDialog2 d) {
        return d.readOnly;
    }

    static boolean isModifiedFrom(EditDialog2 d) {
        return d.isModified();
    }

    static void saveFrom(EditDialog2 d) {
        d.save();
    }

    static void cancelFrom(EditDialog2 d) {
        d.cancel();
    }

    static String getTitle(EditDialog2 d) {
        return d.title;
    }
}

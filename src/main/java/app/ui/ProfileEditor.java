/*
 * Edits one profile node in its own frame and writes changes back to it only on save. The
 * constructor copies the profile's rules, policies and entries into working sets, ticks the
 * Category2 checkboxes its filter matches, and builds fields for name, label and notes (the
 * profile's url) whose edits set the modified flag through EditorDocumentListener. The three
 * selection areas are read-only text lists built by the format methods, and chooseFrom lets the
 * user replace a working set from a list. save checks the name, copies fields, filter and sets
 * into the profile, registers and persists it, then notifies the exit listener and stores the
 * layout; cancel only notifies and stores the layout. When the project reports isDebug, the editor
 * is read-only and save acts like cancel.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class ProfileEditor {

    final JFrame frame;

    /**
     * Supplies the project model and the root node that save searches for name clashes.
     */
    final PlotSeries service;

    private final Project context;

    final TreeItem5 baseline;

    final TreeItem5 profile;

    /**
     * One checkbox per Category2 constant, labelled with that constant's label; the constructor
     * maps each box to its category in checkBoxes, which save reads back.
     */
    private final JCheckBox prCheckBox = new JCheckBox(Category2.PR.getLabel());

    private final JCheckBox drCheckBox = new JCheckBox(Category2.DR.getLabel());

    private final JCheckBox elCheckBox = new JCheckBox(Category2.EL.getLabel());

    private final JCheckBox imCheckBox = new JCheckBox(Category2.IM.getLabel());

    private final JCheckBox crCheckBox = new JCheckBox(Category2.CR.getLabel());

    private final JCheckBox rcCheckBox = new JCheckBox(Category2.RC.getLabel());

    private final JCheckBox dcCheckBox = new JCheckBox(Category2.DC.getLabel());

    private final JCheckBox mnCheckBox = new JCheckBox(Category2.MN.getLabel());

    private final JCheckBox adCheckBox = new JCheckBox(Category2.AD.getLabel());

    private final JCheckBox awCheckBox = new JCheckBox(Category2.AW.getLabel());

    private final JCheckBox certCheckBox = new JCheckBox(Category2.CERT.getLabel());

    private final JCheckBox stdCheckBox = new JCheckBox(Category2.STD.getLabel());

    private final JCheckBox procCheckBox = new JCheckBox(Category2.PROC.getLabel());

    private final JTextField nameField;

    private final JTextField descriptionField;

    /**
     * Package-visible views of the three working sets; each one's text comes from the matching
     * format method.
     */
    final JTextArea selectedRulesArea;

    final JTextArea selectedPoliciesArea;

    final JTextArea selectedEntriesArea;

    private final JTextArea notesArea;

    /**
     * Working copies of the profile's collections; edits change only these until save hands these
     * set objects to the profile.
     */
    final Set<ResourceNode> selectedRules;

    final Set<Flags> selectedPolicies;

    final Set<Item2> selectedEntries;

    /**
     * Set by any text edit or by an accepted chooseFrom, and never cleared in the shown code;
     * isModified hides it while read-only.
     */
    private boolean modified = false;

    /**
     * Taken from the project's isDebug at construction; it disables text editing, hides Cancel and
     * turns save into a plain exit.
     */
    final boolean readOnly;

    /**
     * save looks each Category2 up here and skips any category that has no box.
     */
    private final Map<Category2, JCheckBox> checkBoxes;

    /**
     * May be null; each path that notifies checks it before calling onExit.
     */
    private final ExitListener callback;

    /**
     * Frame title, also used as the heading of warnings, error reports and the chooser dialog.
     */
    final String title;

    /**
     * Filled once by the static block; the constructor and save index into it for message keys,
     * labels, the icon name and layout positions.
     */
    private static final String[] STRINGS;

    static {
        // Prefilling keeps every slot non-null even if the decoder writes fewer than twelve.
        String[] strings = new String[12];
        java.util.Arrays.fill(strings, "");
        // The second call starts writing at the index the first one returned, so the two runs fill
        // consecutive slots.
        int count = decodeStrings("", 11, 107, strings, 0);
        decodeStrings("", 13, 1, strings, count);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-masked chunks of data into target, starting at index
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {54, 25, 114, 18, 126, 7, 15};
        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            // Empty data writes nothing and returns index unchanged.
            if (length == 0) return index;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                // n counts within the current chunk, so the mask position restarts at 0 for each
                // chunk; every char is XORed with key ^ mask[n % 7].
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            // Stopping once position reaches the end means data ending right after a chunk needs
            // no trailing length char.
            if (position >= length) {
                return index;
            }
            // The char right after a chunk holds the next chunk's length as its char code; for
            // example, a first chunk of 11 chars fills positions 0 to 10, position 11 is the
            // length, and the next chunk starts at 12.
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public ProfileEditor(PlotSeries service, TreeItem5 baseline, TreeItem5 profile, ExitListener callback, String basePurpose, GraphicsConfiguration configuration) {
        // The map must be complete before the filter loop below looks boxes up by category.
        checkBoxes = new HashMap<>();
        checkBoxes.put(Category2.PR, prCheckBox);
        checkBoxes.put(Category2.DR, drCheckBox);
        checkBoxes.put(Category2.EL, elCheckBox);
        checkBoxes.put(Category2.IM, imCheckBox);
        checkBoxes.put(Category2.CR, crCheckBox);
        checkBoxes.put(Category2.RC, rcCheckBox);
        checkBoxes.put(Category2.DC, dcCheckBox);
        checkBoxes.put(Category2.MN, mnCheckBox);
        checkBoxes.put(Category2.AD, adCheckBox);
        checkBoxes.put(Category2.AW, awCheckBox);
        checkBoxes.put(Category2.CERT, certCheckBox);
        checkBoxes.put(Category2.STD, stdCheckBox);
        checkBoxes.put(Category2.PROC, procCheckBox);

        this.service = service;
        this.context = service.getModel();
        // Read-only mode is fixed for the editor's lifetime; nothing later changes it.
        this.readOnly = context.isDebug();
        this.baseline = baseline;
        this.profile = profile;
        final String profileName = profile.getName();
        this.callback = callback;

        // Copying into new HashSets lets chooseFrom change these sets while the profile's own
        // collections stay untouched until save; duplicates collapse here.
        this.selectedRules = new HashSet<>(profile.getRules());
        this.selectedPolicies = new HashSet<>(profile.getPolicies());
        this.selectedEntries = new HashSet<>(profile.getEntries());
        String[] strings = STRINGS;
        this.title = DialogReporter.combineMessages(basePurpose, Messages.get(strings[11]));

        frame = Messages.createFrame(title, configuration);
        // With the default action disabled, closing the window goes only through the registered
        // ImportWindowCloseListener.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ImportWindowCloseListener(this, null));

        Container contentPane = frame.getContentPane();

        JPanel mainPanel = new JPanel(new FixedGridLayout(2, 2));
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, strings[2]));

        // One listener instance is shared by the name, description and notes documents.
        DocumentListener documentListener = new EditorDocumentListener(this, null);

        // Only categories the filter both lists and matches get ticked; every other box keeps its
        // default unselected state.
        for (Category2 cat : profile.getFilter().getCategories()) {
            if (profile.getFilter().matches(cat)) {
                JCheckBox checkBox = checkBoxes.get(cat);

                checkBox.setSelected(true);
            }
        }

        JPanel checksPanel = new JPanel();
        
        checksPanel.add(prCheckBox);
        checksPanel.add(drCheckBox);
        checksPanel.add(elCheckBox);
        checksPanel.add(imCheckBox);
        checksPanel.add(crCheckBox);
        checksPanel.add(rcCheckBox);
        checksPanel.add(dcCheckBox);
        checksPanel.add(mnCheckBox);
        checksPanel.add(adCheckBox);
        checksPanel.add(awCheckBox);
        checksPanel.add(certCheckBox);
        checksPanel.add(stdCheckBox);
        checksPanel.add(procCheckBox);

        mainPanel.add(checksPanel);

        nameField = new JTextField(profileName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(documentListener);
        mainPanel.add(wrapInTitledPanel(strings[8], nameField));

        descriptionField = new JTextField(profile.getLabel(), 30);
        descriptionField.setEditable(!readOnly);
        descriptionField.getDocument().addDocumentListener(documentListener);
        mainPanel.add(wrapInTitledPanel(strings[7], descriptionField));

        // This area is never editable, even when the editor is not read-only; its mouse listener
        // is its only input.
        selectedRulesArea = new JTextArea(formatSelectedRules(), 5, 70);
        selectedRulesArea.setEditable(false);
        selectedRulesArea.addMouseListener(new SelectedRulesMouseListener(this, null));

        mainPanel.add(wrapInTitledPanel(strings[3], new JScrollPane(selectedRulesArea)));

        selectedPoliciesArea = new JTextArea(formatSelectedPolicies(), 5, 70);
        selectedPoliciesArea.addMouseListener(new SelectedPoliciesMouseListener(this, null));

        selectedPoliciesArea.setEditable(false);
        mainPanel.add(wrapInTitledPanel(strings[6], new JScrollPane(selectedPoliciesArea)));

        selectedEntriesArea = new JTextArea(formatSelectedEntries(), 5, 70);
        selectedEntriesArea.addMouseListener(new SelectedEntriesMouseListener(this, null));
        selectedEntriesArea.setEditable(false);
        mainPanel.add(wrapInTitledPanel(strings[9], new JScrollPane(selectedEntriesArea)));

        // The notes area shows and edits the profile's url value, wrapped at word boundaries.
        this.notesArea = new JTextArea(profile.getUrl(), 5, 70);

        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);

        notesArea.addMouseListener(new TextAreaMouseHandler(notesArea, readOnly));

        notesArea.getDocument().addDocumentListener(documentListener);
        mainPanel.add(wrapInTitledPanel(strings[0], new JScrollPane(notesArea)));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());

        final Action acceptAction = new AcceptProfileAction(this);
        toolBar.add(acceptAction);
        toolBar.add(Icons.get(strings[4]));

        // Accept is always present, but Cancel is offered only when the profile can be edited.
        if (!readOnly) {
            final Action cancelAction = new CancelProfileAction(this);
            toolBar.add(cancelAction);
        }

        contentPane.add(toolBar, Strings.position(contentPane, toolBar, strings[1]));

        frame.pack();

        Strings.centerWindow(frame);

        LayoutStore.restoreLayout(context, frame);
    }

    /**
     * Walks the full catalog in its order and prints each rule the working set holds, one per line
     * via toString. Output follows catalog order, not set order, and a selected rule absent from
     * the catalog is left out; e.g. catalog [A, B, C] with selection {C, A} gives "A\nC\n". No
     * selection gives an empty text.
     */
    String formatSelectedRules() {
        StringBuilder result = new StringBuilder();

        List<ResourceNode> rulesList = Session.getCatalog().getEntries();
        for (ResourceNode rule : rulesList) {
            if (selectedRules.contains(rule)) {
                result.append(rule).append('\n');
            }
        }

        return result.toString();
    }

    /**
     * Same scheme as formatSelectedRules, walking all categories from PathRegistry and printing
     * those in selectedPolicies in registry order.
     */
    String formatSelectedPolicies() {
        StringBuilder result = new StringBuilder();

        List<Category> categories = app.ui.PathRegistry.getAll();
        for (Category cat : categories) {
            if (selectedPolicies.contains(cat)) {
                result.append(cat).append('\n');
            }
        }

        return result.toString();
    }

    /**
     * Same scheme again, over every item from Session, printing those in selectedEntries in
     * session order.
     */
    String formatSelectedEntries() {
        StringBuilder result = new StringBuilder();

        List<Item2> entries = Session.getAllItems();
        for (Item2 entry : entries) {
            if (selectedEntries.contains(entry)) {
                result.append(entry).append('\n');
            }
        }

        return result.toString();
    }

    /**
     * The title is treated as a message key and localized here; capping the maximum size at the
     * preferred size keeps layouts that honour maximum size from stretching the panel.
     */
    private JComponent wrapInTitledPanel(String title, JComponent content) {
        JPanel panel = new JPanel();
        panel.add(content);
        panel.setBorder(new TitledBorder(localize(title)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        return panel;
    }

    void save() {
        String[] strings = STRINGS;

        // Read-only editors write nothing and report 1 to the listener, as cancel does.
        if (readOnly) {
            if (callback != null) {
                callback.onExit(1);
            }

            LayoutStore.saveLayout(context);
            return;
        }

        try {
            String name = nameField.getText().trim();
            // A blank or all-space name shows a warning and returns before anything is written;
            // the window stays open and the listener is not called.
            if (name.isEmpty()) {
                DialogReporter.showWarningFor(title, context, localize(strings[10]));
                return;
            }

            // The clash lookup runs only when the name differs from the current one, so keeping
            // the same name always passes; renaming "A" to "B" fails if a node "B" already exists.
            if (!name.equals(profile.getName()) && service.getRoot().findNode(name) != null) {
                DialogReporter.showWarningFor(title, context, Messages.format(strings[5], name));
                return;
            }

            profile.setName(name);
            profile.setLabel(descriptionField.getText());
            // The url is trimmed but the label is stored as typed.
            profile.setUrl(notesArea.getText().trim());
        } catch (Exception e) {
            // An exception here is reported, and the method still goes on to write the filter and
            // sets below.
            DialogReporter.reportError(title, (Throwable) e);
        }

        // Clearing the filter first and then adding each ticked category in Category2 declaration
        // order leaves unticked categories out of the new filter.
        profile.setFilter((Handler) null);
        for (Category2 category : Category2.values()) {
            JCheckBox category2 = checkBoxes.get(category);

            if (category2 != null && category2.isSelected()) {
                profile.addFilter(category);
            }
        }

        profile.setRules(selectedRules);
        profile.setPolicies(selectedPolicies);
        profile.setEntries(selectedEntries);

        // The profile is registered before it is persisted; the listener then gets OK_OPTION,
        // unlike the 1 that cancel sends.
        Names.register(profile);
        Names.persist(profile);

        if (callback != null) {
            callback.onExit(JOptionPane.OK_OPTION);
        }

        LayoutStore.saveLayout(context);
    }

    /**
     * Discards the working sets and field text; the profile keeps its values from before editing.
     */
    void cancel() {
        if (callback != null) {
            callback.onExit(1);
        }

        LayoutStore.saveLayout(context);
    }

    private String localize(String key) {
        return Messages.get(key);
    }

    boolean isModified() {
        // A read-only editor always reports no changes, whatever edits set the flag.
        if (readOnly) {
            return false;
        }
        return modified;
    }

    void markModified() {
        modified = true;
    }

    /** Lets the user pick, from all the given values, the ones the set holds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void chooseFrom(ProfileEditor editor, List<?> all, Set chosen) {
        // Read-only editors return at once, with no dialog and no change to the set.
        if (editor.readOnly) {
            return;
        }
        // Values already in chosen are preselected by their index in all; for example, with all
        // [A, B, C] and chosen {B}, index 1 starts selected.
        JList<Object> list = new JList<>(all.toArray());
        for (int i = 0; i < all.size(); i++) {
            if (chosen.contains(all.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        int answer = JOptionPane.showConfirmDialog(editor.frame, new JScrollPane(list), editor.title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Only OK replaces the set, with exactly the selected values, so chosen values that are
        // not in all are dropped. Cancel or closing the dialog leaves both the set and the
        // modified flag untouched.
        if (answer == JOptionPane.OK_OPTION) {
            chosen.clear();
            chosen.addAll(list.getSelectedValuesList());
            editor.markModified();
        }
    }

    /**
     * These static helpers give other package classes access to the frame, title, modified check
     * and the save and cancel paths.
     */
    static JFrame getFrame(ProfileEditor editor) {
        return editor.frame;
    }

    static String getTitle(ProfileEditor editor) {
        return editor.title;
    }

    static boolean isModifiedOf(ProfileEditor editor) {
        return editor.isModified();
    }

    static void triggerSave(ProfileEditor editor) {
        editor.save();
    }

    static void triggerCancel(ProfileEditor editor) {
        editor.cancel();
    }
}

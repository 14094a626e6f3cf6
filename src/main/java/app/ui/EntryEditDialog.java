/*
 * Builds and shows a dialog with a name field, a value field and a wrapped notes area for one
 * Card, filled from its title, subtitle and note. Any document edit sets a changed flag through
 * one shared listener. Save checks the trimmed name against the supplied names, writes the fields
 * back to the card, marks the project dirty and reports exit code 0. Cancel, and save in read-only
 * mode, report 1. The constructor shows the window itself, so results arrive only through the
 * ExitListener.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

/**
 * Dialog for viewing, creating and editing entries.
 */
class EntryEditDialog {
    /** Window. */
    private final JDialog dialog;
    /** Owner. */
    private final Project owner;
    /** Fixed/read only? */
    private final boolean readOnly;
    /** Existing names. */
    private final Collection<String> existingNames;
    /** Name field. */
    private final JTextField nameField;
    /** Value field. */
    private final JTextField valueField;
    /** Notes. */
    private final JTextArea notesArea;
    /** Exit listener. */
    private final ExitListener listener;
    /** Edited entry. */
    private final Card entry;
    /** Changed? */
    private boolean changed = false;
    /** Original name. */
    private final String originalName;
    /** Title of dialog. */
    private final String title;
    /**
     * Text table filled by the static block below and read by index for border titles, message
     * keys and layout arguments.
     */
    private static final String[] texts;

    // Decodes the packed text table
    static {
        // Nine slots are preset so that any slot the loop does not reach is still non-null.
        final String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunk = 11;
        int pos = -1;
        int seed = 49;
        boolean secondPart = false;
        // Reads the packed string as consecutive segments and decodes each into the next slot. The
        // first segment uses the starting chunk length, and each later length is the character
        // right after the previous segment. When the first string runs out, the loop runs once
        // more on a second string with its own chunk length and seed.
        while (true) {
            if (packedLength == 0) break;
            pos++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with seed XOR a mask chosen by its index modulo 7, so
                // the mask cycle restarts with every segment.
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos skips past the segment, and the character found there becomes the next length.
            // The following pos++ then steps over that length character.
            if ((pos += chunk) < packedLength) {
                chunk = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunk = 23;
            pos = -1;
            seed = 107;
            secondPart = true;
        }
        texts = decoded;
    }

    /**
     * Constructor.
     *
     * @param owner    owner
     * @param names    existing names
     * @param entry    edited entry
     * @param listener exit listener
     * @param parent   parent window
     * @param title    dialog title
     */
    EntryEditDialog(Project owner, Collection<String> names, Card entry,
            ExitListener listener, Window parent, String title) {
        this.owner = owner;
        // A card that is not valid opens read only: all three fields are non-editable and save
        // acts like cancel.
        this.readOnly = !entry.isValid();
        this.existingNames = names;
        this.listener = listener;
        this.entry = entry;
        // The title at open time is kept so that save can tell a rename from an unchanged name.
        this.originalName = entry.getTitle();
        this.title = DialogReporter.combineMessages(title, Messages.get(texts[3]));
        dialog = new JDialog(parent, this.title);
        // Closing the window does not dispose it directly; the window listener given this instance
        // decides what happens.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new PrintWindowCloseListener(this, null));
        Container pane = dialog.getContentPane();
        // Fields
        JPanel panel = new JPanel(new FixedGridLayout(2, 2));
        pane.add(new JScrollPane(panel), Strings.position(pane, texts[8]));
        DocumentChangeListener2 cl = new DocumentChangeListener2(this);
        nameField = new JTextField(originalName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(cl);
        panel.add(addField(texts[5], nameField));
        valueField = new JTextField(entry.getSubtitle(), 30);
        valueField.setEditable(!readOnly);
        valueField.getDocument().addDocumentListener(cl);
        panel.add(addField(texts[1], valueField));
        notesArea = new JTextArea(entry.getNote(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextAreaMouseHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(cl);
        panel.add(addField(texts[0], new JScrollPane(notesArea)));
        // Buttons
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.add(Box.createHorizontalGlue());
        tb.add(new SaveAction(this));
        tb.add(Icons.createSpacer(texts[6]));
        tb.add(new CancelAction(this));
        pane.add(tb, Strings.position(pane, tb, texts[2]));
        // Layout
        dialog.pack();
        Strings.centerOnScreen(dialog);
        dialog.setVisible(true);
    }

    /**
     * Add field to panel.
     *
     * @param title field title
     * @param comp  field
     * @return component
     */
    private JComponent addField(String title, JComponent comp) {
        JPanel p = new JPanel();
        p.add(comp);
        p.setBorder(new TitledBorder(translate(title)));
        // Capping the maximum size at the preferred size keeps each titled panel from stretching
        // in layouts that honor maximum sizes.
        p.setMaximumSize(p.getPreferredSize());
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        return p;
    }

    /**
     * Save and close.
     */
    private void save() {
        // In read-only mode, save only closes the dialog and reports 1, the same code as cancel,
        // so the caller records no change.
        if (readOnly) {
            dialog.dispose();
            if (listener != null) {
                listener.onExit(1);
            }
            return;
        }
        String name = nameField.getText().trim();
        // A name of only spaces trims to empty, so it is rejected with a warning while the dialog
        // stays open.
        if (name.length() == 0) {
            // Entry name can not be empty
            DialogReporter.showWarningFor(title, owner, translate(texts[4]));
            return;
        }
        // The duplicate check runs only for a rename, because the collection can hold the original
        // name. Example: editing A with names [A, B], keeping A skips the check, renaming to B
        // warns, and renaming to C removes A and adds C.
        if (!name.equals(originalName)) {
            if (existingNames.contains(name)) {
                DialogReporter.showWarningFor(title, owner,
                        Messages.format(texts[7], name));
                return;
            }
            if (originalName != null) {
                existingNames.remove(originalName);
            }
            existingNames.add(name);
        }
        // The card is updated and the project marked dirty before the listener runs, so the
        // callback sees the saved card.
        entry.update(name, valueField.getText().trim());
        entry.setNote(notesArea.getText().trim());
        owner.markDirty();
        dialog.dispose();
        if (listener != null) {
            listener.onExit(0);
        }
    }

    /**
     * Cancel and close.
     */
    private void cancel() {
        dialog.dispose();
        if (listener != null) {
            listener.onExit(1);
        }
    }

    /**
     * Translate text.
     *
     * @param text text from database
     * @return translated text
     */
    private String translate(String text) {
        return Messages.get(text);
    }

    /**
     * Got changes?
     *
     * @return changed
     */
    private boolean isChanged() {
        return !readOnly && changed;
    }

    /**
     * Mark changed.
     */
    void markChanged() {
        changed = true;
    }

    /**
     * These static accessors let other classes of the package reach the private change check,
     * save, cancel, title and window of a given dialog.
     */
    static boolean invokeIsChanged(EntryEditDialog dialog) {
        return dialog.isChanged();
    }

    static void invokeSave(EntryEditDialog dialog) {
        dialog.save();
    }

    static void invokeCancel(EntryEditDialog dialog) {
        dialog.cancel();
    }

    static String getTitle(EntryEditDialog dialog) {
        return dialog.title;
    }

    static JDialog getDialog(EntryEditDialog dialog) {
        return dialog.dialog;
    }
}

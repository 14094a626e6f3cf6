package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class EditDialog {
    private final JDialog dialog;
    private final ExitListener callback;
    private final Project context;
    private final Category5 item;
    private final Set<Card> selectedTags;
    private JTextField tagField;
    private final JTextField nameField;
    private final JTextField valueField;
    private final JTextArea notesArea;
    private boolean modified = false;
    private final String title;
    private final boolean readOnly;
    private static final String[] messages;

    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = decodeSegment("", '\n', 10, decoded, 0);
        decodeSegment("", '\u0005', 67, decoded, count);
        messages = decoded;
    }

    // A segment holds encoded chunks; every chunk after the first is preceded by its length
    private static int decodeSegment(String segment, int chunkLength, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            if (segment.length() == 0) return count;
            out[count++] = decode(segment.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= segment.length()) {
                return count;
            }
            chunkLength = segment.charAt(pos++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 103;
            case 1:
                return 10;
            case 2:
                return 1;
            case 3:
                return 5;
            case 4:
                return 115;
            case 5:
                return 67;
            default:
                return 38;
        }
    }

    public EditDialog(Project context, Category5 item, ExitListener callback, Window parent, String title, GraphicsConfiguration gc) {
        Strings.loadDefaults();
        this.context = context;
        this.callback = callback;
        this.readOnly = !item.isEditable();
        this.item = item;
        String name = item.getName();
        this.title = DialogReporter.combineMessages(title, this.localize(messages[8]));
        this.dialog = new JDialog(parent, this.title);
        // 0 = DO_NOTHING_ON_CLOSE; closing is handled by the window listener
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogWindowListener(this, null));
        Container container = this.dialog.getContentPane();
        JPanel panel = new JPanel(new FixedGridLayout(2, 2));
        container.add(new JScrollPane(panel), Strings.position(container, messages[2]));
        DialogDocumentListener listener = new DialogDocumentListener(this, null);
        this.nameField = new JTextField(name, 20);
        this.nameField.setEditable(!this.readOnly);
        this.nameField.getDocument().addDocumentListener(listener);
        panel.add(this.labeledRow(messages[4], this.nameField));
        this.valueField = new JTextField(item.getDescription(), 30);
        this.valueField.setEditable(!this.readOnly);
        this.valueField.getDocument().addDocumentListener(listener);
        panel.add(this.labeledRow(messages[7], this.valueField));
        this.selectedTags = new HashSet<Card>(item.getLabels().getItems());
        this.tagField = new JTextField(CardSet.join(context, this.selectedTags), 30);
        this.tagField.setEditable(false);
        if (!this.readOnly) {
            this.tagField.setBackground(Color.WHITE);
        }
        this.tagField.addMouseListener(new TagFieldMouseListener(this, context));
        if (EditionInfo.isPaidEdition()) {
            panel.add(this.labeledRow(messages[3], this.tagField));
        }
        this.notesArea = new JTextArea(item.getAnnotation(), 5, 70);
        this.notesArea.setLineWrap(true);
        this.notesArea.setWrapStyleWord(true);
        this.notesArea.setEditable(!this.readOnly);
        this.notesArea.setDragEnabled(!this.readOnly);
        this.notesArea.addMouseListener(new TextAreaMouseHandler(this.notesArea, this.readOnly));
        this.notesArea.getDocument().addDocumentListener(listener);
        panel.add(this.labeledRow(messages[1], new JScrollPane(this.notesArea)));
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new EditSaveAction(this));
        toolbar.add(Icons.button(messages[0]));
        if (!this.readOnly) {
            toolbar.add(new EditCancelAction(this));
        }
        container.add(toolbar, Strings.position(container, toolbar, messages[5]));
        this.dialog.pack();
        Strings.centerOn(this.dialog);
        this.dialog.setVisible(true);
        if (Messages.pendingCount() == 0) {
            Strings.saveDefaults(new String[3]);
        }
    }

    private JComponent labeledRow(String labelText, JComponent field) {
        JPanel panel = new JPanel();
        panel.add(field);
        panel.setBorder(new TitledBorder(this.localize(labelText)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(0.0f);
        return panel;
    }

    private void save() {
        if (this.readOnly) {
            this.dialog.dispose();
            if (this.callback != null) {
                this.callback.onExit(0);
            }
            return;
        }
        String newName = this.nameField.getText().trim();
        if (newName.length() == 0) {
            DialogReporter.showWarningFor(this.title, this.context, this.localize(messages[9]));
            return;
        }
        Category5 entity = this.context.getPageManager().findByName(newName);
        if (entity != null && entity != this.item) {
            DialogReporter.showWarningFor(this.title, this.context, Messages.format(messages[6], newName));
            return;
        }
        this.item.setName(newName);
        this.item.setDescription(this.valueField.getText().trim());
        this.item.setAnnotation(this.notesArea.getText().trim());
        this.item.setLabels(this.selectedTags);
        this.context.markDirty();
        this.dialog.dispose();
        if (this.callback != null) {
            this.callback.onExit(0);
        }
    }

    private void cancel() {
        this.dialog.dispose();
        if (this.callback != null) {
            this.callback.onExit(1);
        }
    }

    private String localize(String message) {
        return Messages.get(message);
    }

    private boolean isModified() {
        if (this.readOnly) {
            return false;
        }
        if (this.modified) {
            return true;
        }
        return !this.selectedTags.equals(this.item.getLabels().getItems());
    }

    private void markModified() {
        this.modified = true;
    }

    static JTextField getNameField(EditDialog ed) {
        return ed.nameField;
    }

    static Set getSelectedTags(EditDialog ed) {
        return ed.selectedTags;
    }

    static boolean isReadOnly(EditDialog ed) {
        return ed.readOnly;
    }

    static JTextField getTagField(EditDialog ed) {
        return ed.tagField;
    }

    static void saveFrom(EditDialog ed) {
        ed.save();
    }

    static boolean isModifiedFrom(EditDialog ed) {
        return ed.isModified();
    }

    static JDialog getDialog(EditDialog ed) {
        return ed.dialog;
    }

    static void cancelFrom(EditDialog ed) {
        ed.cancel();
    }

    static String getTitle(EditDialog ed) {
        return ed.title;
    }

    static void markModifiedFrom(EditDialog ed) {
        ed.markModified();
    }
}

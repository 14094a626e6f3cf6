package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

class EntryEditorDialog {
  private final boolean readOnly;
  private final String title;
  private final JDialog dialog;
  private final ExitListener listener;
  private final Project mode;
  private final LayerType project;
  private final LayerSet store;
  private Component2 entry;
  private final Set<Card> tags;
  private final JTextField tagsField;
  private final NodeList originalKey;
  private final JTextField pathField;
  private final JTextField nameField;
  private final JTextField valueField;
  private final JTextArea notesArea;
  private boolean changed = false;
  private static final String[] STRINGS;

  static {
    // Decodes the packed string table.
    String[] decoded = new String[10];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0007';
    int position = -1;
    int key = 26;
    boolean lastPart = false;
    while (true) {
      if (packedLength == 0) break;
      position++;
      if (packedLength == 0) break;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 102;
            break;
          case 5:
            mask = 22;
            break;
          default:
            mask = 23;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      position = -1;
      key = 24;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  EntryEditorDialog(Project mode, Component2 entry, ExitListener listener, Window parent, String title) {
    this.mode = mode;
    this.listener = listener;
    this.readOnly = !entry.canEdit();
    this.project = entry.getLayer();
    this.entry = entry;
    this.title = title;

    dialog = new JDialog(parent, this.title);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowCloseListener(this, null));

    Container pane = dialog.getContentPane();

    JPanel detailPanel = new JPanel(new FixedGridLayout(2, 2));
    JScrollPane scroll = new JScrollPane(detailPanel);
    pane.add(scroll, Strings.position(pane, scroll, STRINGS[5]));

    EntryDocumentListener handler = new EntryDocumentListener(this);

    nameField = new JTextField(20);
    nameField.setEditable(!readOnly);
    String currentName = entry.getName();
    nameField.setText(currentName);
    nameField.getDocument().addDocumentListener(handler);
    JComponent namePanel = wrapInBorder(STRINGS[6], nameField);
    detailPanel.add(namePanel);

    valueField = new JTextField(30);
    valueField.setText(entry.getTitle());
    valueField.setEditable(!readOnly);
    valueField.getDocument().addDocumentListener(handler);
    JComponent valuePanel = wrapInBorder(STRINGS[8], valueField);
    detailPanel.add(valuePanel);

    originalKey = entry.getAttributes();
    pathField = new JTextField(entry.summarizeTags(), 30);
    pathField.setEditable(false);
    pathField.setBackground(Color.WHITE);
    pathField.addMouseListener(new ToggleMouseListener(this, entry, mode));
    JComponent pathPanel = wrapInBorder(STRINGS[2], pathField);
    detailPanel.add(pathPanel);

    tags = new HashSet<>(entry.getProperties().getTags());
    tagsField = new JTextField(CardSet.join(mode, tags), 30);
    tagsField.setEditable(false);
    if (!readOnly) {
      tagsField.setBackground(Color.WHITE);
    }
    tagsField.addMouseListener(new SearchMouseListener(this, mode));
    if (EditionInfo.isPaidEdition()) {
      JComponent tagPanel = wrapInBorder(STRINGS[0], tagsField);
      detailPanel.add(tagPanel);
    }
    notesArea = new JTextArea(5, 70);
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);
    if (entry != null) {
      notesArea.setText(entry.getNote());
    }
    notesArea.setEditable(!readOnly);
    notesArea.setDragEnabled(!readOnly);
    notesArea.addMouseListener(new TextAreaMouseHandler(notesArea, readOnly));
    notesArea.getDocument().addDocumentListener(handler);
    JComponent notesPanel = wrapInBorder(STRINGS[7], new JScrollPane(notesArea));
    detailPanel.add(notesPanel);

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new CloseAction(this));
    toolBar.add(Icons.load(STRINGS[1]));
    if (!readOnly) {
      toolBar.add(new SaveAction(this));
    }
    pane.add(toolBar, Strings.position(pane, toolBar, STRINGS[4]));

    dialog.pack();
    Strings.centerOn(dialog);
    dialog.setVisible(true);

    store = mode.getLayerSet(project);
  }

  void markChanged() {
    changed = true;
  }

  private boolean hasChanges() {
    if (readOnly) return false;
    if (changed) return true;
    if (originalKey != null && !originalKey.equals(entry.getAttributes())) {
      return true;
    } else {
      return !tags.equals(entry.getProperties().getTags());
    }
  }

  private void save() {
    if (readOnly) {
      dialog.dispose();
      if (listener != null) listener.onExit(1);
      return;
    }

    String newName = nameField.getText().trim();
    if (newName.length() == 0) {
      DialogReporter.showWarningFor(title, mode, Messages.get(STRINGS[9]));
      return;
    }
    Component2 retrieve = store.findEntry(newName);
    if (retrieve != null && retrieve != entry) {
      DialogReporter.showWarningFor(title, mode, Messages.format(STRINGS[3], newName));
      return;
    }

    String newValue = valueField.getText().trim();

    if (entry == null) {
      entry = new Component2(project, mode, newName, newValue);
      store.addEntry(entry);
    } else {
      entry.setName(newName);
      entry.setTitle(newValue);
    }
    entry.setNote(notesArea.getText().trim());
    entry.setAttributes(originalKey);
    entry.setProperties(tags);

    dialog.dispose();
    if (listener != null) listener.onExit(0);
  }

  private void cancel() {
    dialog.dispose();
    if (listener != null) listener.onExit(1);
  }

  private JComponent wrapInBorder(String key, JComponent target) {
    JPanel wrapper = new JPanel();
    wrapper.add(target);
    TitledBorder border = new TitledBorder(Messages.get(key));
    wrapper.setBorder(border);
    wrapper.setMaximumSize(wrapper.getPreferredSize());
    wrapper.setAlignmentX(Component.LEFT_ALIGNMENT);
    return wrapper;
  }

  static JTextField getNameField(EntryEditorDialog owner) { return owner.nameField; }
  static JTextField getPathField(EntryEditorDialog owner) { return owner.pathField; }
  static JTextField getTagsField(EntryEditorDialog owner) { return owner.tagsField; }
  static Set<Card> getTags(EntryEditorDialog owner) { return owner.tags; }
  static boolean isReadOnly(EntryEditorDialog owner) { return owner.readOnly; }
  static void cancel(EntryEditorDialog owner) { owner.cancel(); }
  static boolean hasChanges(EntryEditorDialog owner) { return owner.hasChanges(); }
  static void save(EntryEditorDialog owner) { owner.save(); }
}

/*
 * Shows a settings window for one section: a tree of topics on the left and, for each leaf topic,
 * an HTML page listing that topic's child entries with their current values, which the user
 * changes by clicking links. The constructors resolve the section's ResourceTree and parse the
 * incoming settings map into a SettingsStore. show builds the frame, pages and tree, followLink
 * changes the store and re-renders the page it came from, and saveSettings writes the store back
 * into the caller's map. Exit is reported through the ExitListener as 0 after saving on close and
 * 1 on cancel or when there is nothing to show. Static accessors let the listener helpers reach
 * private state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HelpViewer {
  /**
   * The caller's map, held by reference; saveSettings clears and refills it, so the caller sees
   * the edited values after a close.
   */
  private final Map<String, String> settings;
  /**
   * Set only by show when there are topics; cancel and closeWindow skip it while null.
   */
  private ExitListener callback;
  private final String notice;
  private JSplitPane splitPane;
  /**
   * Pages keyed by leaf topic key, all built in show; the split pane's right side starts as an
   * empty panel and the pages are reached through getPanels.
   */
  private Map<String, JPanel> panels;
  private final ResourceTree topics;
  private String title;
  private JFrame frame;
  /**
   * Working copy edited by link clicks; nothing reaches the settings map until saveSettings runs.
   */
  private final SettingsStore store = new SettingsStore();
  /**
   * When true, pages get no hyperlink handler and the toolbar gets no save button, so values can
   * be viewed but not changed.
   */
  private final boolean readOnly;
  private static final Color TREE_BACKGROUND = new Color(240, 240, 255);

  public static final Color HIGHLIGHT_GREEN = new Color(153, 255, 102);

  public static final Color GRAY = new Color(221, 221, 221);

  /**
   * Same setup as the ModelNode constructor, except that editability comes from Project.isEditable
   * on the context.
   */
  public HelpViewer(Project context, String notice, String section,
                    Map<String, String> settings) throws MissingFileException {
    this.topics = ResourceTree.lookup(section);
    this.settings = settings;
    this.notice = notice;
    this.readOnly = !Project.isEditable(context);
    loadSettings(settings);
  }

  /**
   * Settings are parsed into the store right away, so changes made to the map after construction
   * are not seen by the window.
   */
  public HelpViewer(ModelNode node, String notice, String section,
                    Map<String, String> settings) throws MissingFileException {
    this.topics = ResourceTree.lookup(section);
    this.notice = notice;
    this.settings = settings;
    this.readOnly = !node.canModify();
    loadSettings(settings);
  }

  /**
   * Each entry goes through SettingsStore.setFromText, which sorts it into a flag, a value or
   * both; null or empty values add nothing.
   */
  private void loadSettings(Map<String, String> settings) {
    Messages[] guard = Catalog.getMessages();

    for (String key : settings.keySet()) {
      this.store.setFromText(key, settings.get(key));
      if (guard == null) {
        break;
      }
    }

  }

  /**
   * Builds the window only when the section has a topic tree with at least one root; otherwise no
   * frame is created and the callback, if given, gets exit code 1.
   */
  public void show(String title, ExitListener callback, GraphicsConfiguration config) {
    Messages[] guard = Catalog.getMessages();
    if (this.topics != null && !this.topics.hasNoRoots()) {
      this.callback = callback;
      this.title = DialogReporter.combineMessages(title, this.topics.getLabel());
      this.frame = Messages.createFrame(this.title, config);
      
      // The window's close button does nothing by itself; the WindowHandler decides what closing
      // means.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowHandler(this, null));
      
      Container container = frame.getContentPane();
      this.panels = new HashMap<>();

      // One page per leaf is built before the window appears, so every page's HTML is rendered up
      // front.
      for (String key : topics.getLeaves()) {
        JPanel panel = createPage(key);
        panels.put(key, panel);
        if (guard == null) {
          break;
        }
      }

      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                 new JScrollPane(buildTree()), new JPanel());
      container.add(splitPane);
      
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new CloseButton(this));
      toolbar.add(Icons.toolbarItem(strings[16]));
      
      if (!readOnly) {
        toolbar.add(new SaveButton(this));
      }

      container.add(toolbar, Strings.position(container, toolbar, strings[18]));
      Strings.fitFrame(frame);
      
      Strings.centerFrame(frame);
      frame.setVisible(true);
      // A proportional divider location only takes effect once the split pane has a size, hence
      // this call comes after the frame is laid out and shown.
      splitPane.setDividerLocation(0.33);
      
    } else if (callback != null) {
      callback.onExit(1);
    }

  }

  /**
   * The root shows the section label and each root key becomes a subtree via buildNode; folder
   * icons are cleared so nodes show text only.
   */
  private JComponent buildTree() {
    Messages[] guard = Catalog.getMessages();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(topics.getLabel());

    for (String leaf : topics.getRootKeys()) {
      DefaultMutableTreeNode child = buildNode(leaf);
      root.add(child);
      if (guard == null) {
        break;
      }
    }

    JTree tree = new JTree(root);
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
    renderer.setClosedIcon(null);
    renderer.setOpenIcon(null);
    tree.addMouseListener(new TreeClickHandler(this, tree));
    return tree;
  }

  /**
   * Recurses through children, adding only those whose depth is above zero; a key with children of
   * depth 2 and depth 0 gets one child node. Each node holds a NodeInfo with the key and its
   * display value.
   */
  private DefaultMutableTreeNode buildNode(String leaf) {
    Messages[] guard = Catalog.getMessages();
    NodeInfo info = new NodeInfo(leaf, topics.getValue(leaf), null);
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);

    for (String child : topics.getChildren(leaf)) {
      if (topics.getDepth(child) > 0) {
        DefaultMutableTreeNode childNode = buildNode(child);
        node.add(childNode);
      }

      if (guard == null) {
        break;
      }
    }

    return node;
  }

  /**
   * The notice is a wrapped, read-only text area above the HTML; the caret is reset so the scroll
   * pane starts at the top. The link handler gets this page's key so a click can re-render this
   * same page.
   */
  private JPanel createPage(String key) {
    JPanel panel = new JPanel(new BorderLayout());
    JTextArea noticeText = new JTextArea(notice);
    noticeText.setLineWrap(true);
    noticeText.setWrapStyleWord(true);
    noticeText.setEditable(false);
    noticeText.setBackground(Catalog.NOTICE_BACKGROUND);
    panel.add(noticeText, Strings.position(panel, noticeText, strings[7]));
    JEditorPane editor = new JEditorPane(strings[23], buildHtml(key));
    editor.setEditable(false);
    panel.add(new JScrollPane(editor), Strings.position(panel, strings[13]));
    editor.setCaretPosition(0);
    if (!readOnly) {
      editor.addHyperlinkListener(new HyperlinkHandler(this, editor, key));
    }

    return panel;
  }

  /**
   * The style uses the preference font size and name, with a heading at twice the size, so a size
   * of 12 gives 24. The body holds the optional description and then one section per child key.
   */
  private String buildHtml(String key) {
    int fontSize = PrefStore.getIntSetting();
    String fontName = PrefStore.getStringSetting();
    StringBuilder result = new StringBuilder();
    result.append(strings[15]);
    result.append(strings[2]);
    result.append(String.format(strings[24], this.topics.getLabel()));
    Messages[] guard = Catalog.getMessages();
    result.append(strings[35]);
    result.append(String.format(strings[32], fontSize, fontName));
    result.append(String.format(strings[29], fontSize * 2));
    result.append(strings[31]);
    result.append(strings[9]);
    result.append(strings[0]);
    result.append(strings[6]);
    result.append(strings[11]);
    result.append(strings[5]);
    result.append(strings[4]);
    String description = this.topics.getDescription(key);
    if (description != null) {
      result.append(strings[33]).append(description).append(strings[3]);
    }

    for (String child : this.topics.getChildren(key)) {
      appendSection(result, child, this.topics.isFlagged(child), this.topics.getTooltip(child));
      if (guard == null) {
        break;
      }
    }

    result.append(strings[28]);
    result.append(strings[34]);
    return result.toString();
  }

  /**
   * When Catalog.getMessages() returns non-null, the choice is: flagged with no tooltip gives
   * appendLinkedName, flagged with a tooltip gives appendFlaggedName, unflagged with no tooltip
   * gives appendName, and any other case gives appendDetail.
   */
  private void appendSection(StringBuilder result, String key, boolean bold, String tooltip) {
    Messages[] guard = Catalog.getMessages();
    if (bold) {
      if (tooltip == null) {
        appendLinkedName(result, key);
        if (guard != null) {
          return;
        }
      }

      appendFlaggedName(result, key);
      if (guard != null) {
        return;
      }
    }

    if (tooltip == null) {
      appendName(result, key);
      if (guard != null) {
        return;
      }
    }

    appendDetail(result, key);
  }

  /**
   * Plain label only, with no link, so the entry cannot be changed from the page.
   */
  private void appendName(StringBuilder result, String key) {
    String label = this.topics.getValue(key);
    result.append(strings[30]).append(label).append(strings[27]);
  }

  /**
   * The label gets one of two markers depending on the current flag state, and the field name is
   * the key after the strings[1] prefix; followLink strips that prefix to get the key back and
   * treats the longer link as a toggle.
   */
  private void appendLinkedName(StringBuilder result, String key) {
    Messages[] guard = Catalog.getMessages();
    String label = this.topics.getValue(key);
    StringBuilder link = new StringBuilder();

    if (this.store.isFlag(key)) {
      link.append(strings[10]);
      if (guard == null) {
        link.append(strings[14]);
      }
    } else {
      link.append(strings[14]);
    }

    link.append(label);
    label = this.formatField(strings[1] + key, link.toString());
    result.append(strings[26]).append(label).append(strings[22]);
  }

  /**
   * The label is a field named by the bare key, followed by a line with the stored value, or with
   * the tooltip when the value is null or empty; a bare-key link opens an input dialog.
   */
  private void appendDetail(StringBuilder result, String key) {
    String label = this.topics.getValue(key);
    String tipstring = this.topics.getTooltip(key);
    Catalog.getMessages();
    String field = this.formatField(key, label);
    result.append(strings[30]).append(field).append(strings[27]);
    String value = this.store.getValue(key);
    String line;
    if (value != null && !value.isEmpty()) {
      line = this.formatField(key, value);
    } else {
      line = this.formatLabel(key, tipstring);
    }

    result.append(strings[17]).append(line).append(strings[25]);
  }

  /**
   * Works like appendLinkedName but with the strings[21] prefix and its own markers, then adds the
   * same value-or-tooltip line as appendDetail. Clicking the name toggles the flag, and clicking
   * the value line edits the text.
   */
  private void appendFlaggedName(StringBuilder result, String key) {
    Messages[] guard = Catalog.getMessages();
    String label = this.topics.getValue(key);
    StringBuilder link = new StringBuilder();

    if (this.store.isFlag(key)) {
      link.append(strings[8]);
      if (guard == null) {
        link.append(strings[19]);
      }
    } else {
      link.append(strings[19]);
    }

    link.append(label);
    label = this.formatField(strings[21] + key, link.toString());
    result.append(strings[30]).append(label).append(strings[27]);
    String tipstring = this.topics.getTooltip(key);
    String value = this.store.getValue(key);
    String line;
    if (value != null && !value.isEmpty()) {
      line = this.formatField(key, value);
    } else {
      line = this.formatLabel(key, tipstring);
    }

    result.append(strings[17]).append(line).append(strings[25]);
  }

  // A setting is on when its value starts with the flag prefix or reads as true.
  public static boolean isEnabled(Map<String, String> settings, String key) {
    String value = settings.get(key);
    if (value != null && !value.isEmpty()) {
      if (value.toLowerCase().startsWith(strings[12])) {
        return true;
      }
      // Other values count as on only if they equal "true", ignoring case; something like "yes" is
      // off.
      return Boolean.parseBoolean(value);
    }
    return false;
  }

  /**
   * The caller's map is cleared first, then only keys with a non-empty display value are put back,
   * so keys that display as empty disappear from it.
   */
  public void saveSettings() {
    Messages[] guard = Catalog.getMessages();
    this.settings.clear();

    for (String key : this.store.keys()) {
      String value = this.store.getDisplayValue(key);
      if (value != null && value.length() > 0) {
        this.settings.put(key, value);
      }

      if (guard == null) {
        break;
      }
    }

  }

  /**
   * Reports 1 without saving, while closeWindow saves and reports 0; both dispose the frame, which
   * exists only after show built it.
   */
  private void cancel() {
    if (this.callback != null) {
      this.callback.onExit(1);
    }

    this.frame.dispose();
  }

  private void closeWindow() {
    saveSettings();
    if (this.callback != null) {
      this.callback.onExit(0);
    }

    this.frame.dispose();
  }

  /**
   * True for a null or empty map or when all values are null or empty; returns false at the first
   * non-empty value it meets.
   */
  public static boolean hasNoValues(Map<String, String> settings) {
    Messages[] guard = Catalog.getMessages();
    if (settings != null && !settings.isEmpty()) {
      for (String value : settings.values()) {
        if (value != null && value.length() > 0) {
          return false;
        }

        if (guard == null) {
          break;
        }
      }

      return true;
    } else {
      return true;
    }
  }

  /**
   * Fills a table template with the name first and then the shown element; formatLabel does the
   * same with a tooltip.
   */
  private String formatField(String name, String element) {
    return String.format(strings[36], name, element);
  }

  private String formatLabel(String name, String tooltip) {
    return String.format(strings[20], name, tooltip);
  }

  private boolean isClosable() {
    return false;
  }

  /**
   * The key is recovered by stripping a toggle prefix, and an empty prefix is skipped because
   * every link would match it. The flag is toggled when the key is flagged and either a prefix was
   * stripped or there is no tooltip. Otherwise an input dialog opens prefilled with the stored
   * value; Cancel returns null and leaves the store unchanged, and other input is trimmed. The
   * page is then rebuilt so the change shows at once.
   */
  private void followLink(JEditorPane editor, String page, String link) {
    String key = link;
    if (!strings[1].isEmpty() && link.startsWith(strings[1])) {
      key = link.substring(strings[1].length());
    } else if (!strings[21].isEmpty() && link.startsWith(strings[21])) {
      key = link.substring(strings[21].length());
    }
    if (this.topics.isFlagged(key) && (key.length() < link.length() || this.topics.getTooltip(key) == null)) {
      this.store.setFlag(key, !this.store.isFlag(key));
    } else {
      String value = JOptionPane.showInputDialog(editor, this.topics.getValue(key), this.store.getValue(key));
      if (value == null) {
        return;
      }
      this.store.setValue(key, value.trim());
    }
    editor.setText(buildHtml(page));
    editor.setCaretPosition(0);
  }

  /**
   * Package-level accessors so the button and listener helpers can reach private state and
   * actions.
   */
  static JSplitPane getSplitPane(HelpViewer viewer) {
    return viewer.splitPane;
  }

  static Map<String, JPanel> getPanels(HelpViewer viewer) {
    return viewer.panels;
  }

  static boolean isClosableOf(HelpViewer viewer) {
    return viewer.isClosable();
  }

  static void closeWindowOf(HelpViewer viewer) {
    viewer.closeWindow();
  }

  static void cancelOf(HelpViewer viewer) {
    viewer.cancel();
  }

  static void followLinkOf(HelpViewer viewer, JEditorPane editor, String page, String link) {
    viewer.followLink(editor, page, link);
  }

  private static final String[] strings;

  // Decodes the string table from two encoded blocks of length-prefixed chunks.
  static {
    String[] table = new String[37];
    // Entries that are never decoded hold an empty string rather than null, so appends and format
    // calls on them do not throw.
    java.util.Arrays.fill(table, "");
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 41;
    int key = 25;
    int position = -1;
    boolean lastBlock = false;
    while (true) {
      if (encodedLength == 0) break;
      // position rests on the length character of the next chunk, and the pre-increment steps past
      // it; the first chunk has no length character and uses the preset length.
      char[] chunk = encoded.substring(++position, position + chunkLength).toCharArray();
      for (int index = 0; index < chunk.length; index++) {
        // Each character is XORed with the block key combined with one of seven constants chosen
        // by its index mod 7.
        switch (index % 7) {
          case 0:
            chunk[index] ^= key ^ 37;
            break;
          case 1:
            chunk[index] ^= key ^ 82;
            break;
          case 2:
            chunk[index] ^= key ^ 56;
            break;
          case 3:
            chunk[index] ^= key ^ 82;
            break;
          case 4:
            chunk[index] ^= key ^ 103;
            break;
          case 5:
            chunk[index] ^= key ^ 13;
            break;
          default:
            chunk[index] ^= key ^ 49;
        }
      }
      table[count++] = new String(chunk).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      // After the first block ends, the second block is decoded with its own first-chunk length
      // and key; the end of that block stops the loop.
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = 23;
      key = 104;
      position = -1;
    }
    strings = table;
  }
}

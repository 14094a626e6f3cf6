/*
 * Routes leveled log messages to one destination and offers many report helpers that format a
 * problem text and log it, or record it as a structured entry. Config is checked first, then
 * redirected, then the file writer, then headless mode; otherwise a lazily built Swing window is
 * used, with either three text tabs or a single table. setConfig and setLogFile clear redirected,
 * and a set config wins over every other destination. Verbosity hides warnings or info, but never
 * errors. The *Once helpers skip input already seen in their per-category set, and that state
 * lasts for the life of the class.
 */
package app.ui;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;

/**
 * All state is static, so every caller shares one window, one destination and one set of seen-item
 * sets.
 */
public class ReportLog {
   /**
    * These three flags echo matching messages to DebugLog before any filtering; only warnings are
    * echoed by default.
    */
   private static boolean errorEnabled = false;
   private static boolean warningEnabled = true;
   private static boolean infoEnabled = false;
   /**
    * 2 shows all levels, 1 hides info, 0 hides info and warnings; see isSuppressed.
    */
   private static int verbosity = 2;
   private static JMenuBar menuBar;
   private static JTable table;
   private static JFrame frame;
   private static JTabbedPane tabbedPane;
   private static JTextArea errorArea;
   private static JTextArea warningArea;
   private static JTextArea infoArea;
   private static LogTableModel tableModel;
   private static PrintWriter fileWriter;
   /**
    * When set, messages go to standard output even if a file writer exists, but a set config still
    * takes precedence.
    */
   private static boolean redirected = false;
   /**
    * When non-null, messages and report helpers write entries into this node instead of printing.
    */
   private static JsonNode config = null;
   /**
    * Shared by reportTitleOnce and reportIssue, so a title reported by either one is not reported
    * again by the other.
    */
   private static final Set<String> seenErrors = new HashSet<>();
   private static final Set<String> seenTags = new HashSet<>();
   private static final Set<String> seenKeys = new HashSet<>();
   private static final Set<String> seenNames = new HashSet<>();
   private static final Set<String> seenPaths = new HashSet<>();
   private static final Set<String> seenValues = new HashSet<>();
   private static final Set<String> seenRefs = new HashSet<>();
   private static final Set<String> seenTypes = new HashSet<>();
   private static final Set<String> seenWarnings = new HashSet<>();
   private static final Set<String> seenIds = new HashSet<>();
   /**
    * Each entry is the node set of one chain already logged by logChain, used to skip repeats.
    */
   private static final Set<Set<ModelNode>> seenSignatures = new HashSet<>();
   /**
    * Reused scratch set that logChain clears and refills for each call before checking
    * seenSignatures.
    */
   private static final Set<ModelNode> lastKey = new HashSet<>();
   private static final String[] STRINGS;

   // Decodes the message keys and formats used by this class from two length-prefixed, XOR-masked blocks.
   static {
      String[] decoded = new String[75];
      // Prefilled so that any slot no block reaches is still a non-null string when used as a key
      // or format.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 5;
      int offset = -1;
      int key = 70;
      while (true) {
         offset++;
         if (data.isEmpty()) break;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 38;
               break;
            case 1:
               mask = 125;
               break;
            case 2:
               mask = 43;
               break;
            case 3:
               mask = 124;
               break;
            case 4:
               mask = 19;
               break;
            case 5:
               mask = 12;
               break;
            default:
               mask = 39;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();

         offset += chunkLength;
         // The character after a chunk gives the length of the next chunk in the same block.
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (key == 70) {
            data = "";
            dataLength = data.length();
            chunkLength = 21;
            offset = -1;
            key = 10;
         } else {
            break;
         }
      }
      STRINGS = decoded;
   }

   /**
    * Builds the window only once; later calls just reapply window defaults and show it again. If
    * Messages.createFrame returns null, frame stays null and nothing is shown. Any exception is
    * swallowed, so callers must cope with frame or its components still being null.
    */
   private static void showFrame() {
      if (!redirected && !GraphicsEnvironment.isHeadless()) {
         try {
            if (frame == null) {
               frame = Messages.createFrame(String.format(STRINGS[26], EditionInfo.getEditionName()), (GraphicsConfiguration)null);
               if (frame == null) {
                  return;
               }

               frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
               frame.addWindowListener(new LogWindowCloseListener(null));
               // The layout is chosen once per window: text tabs leave tableModel null, and log
               // uses that null to pick the tab path.
               if (DateGate.isBefore(2021, 2)) {
                  createTabs();
               } else {
                  createMenuAndTable();
               }
            }

            WindowDefaults.applyDefaults(frame);
            frame.setVisible(true);
         } catch (Exception ignored) {
         }
      }

   }

   /**
    * Tab order error, warning, info matches the indices 0, 1 and 2 that log selects; the info tab
    * starts selected and holds the edition name and date.
    */
   private static void createTabs() {
      tabbedPane = new JTabbedPane();
      frame.getContentPane().add(tabbedPane);
      errorArea = new JTextArea();
      tabbedPane.add(Messages.getText(STRINGS[12]), new JScrollPane(errorArea));
      warningArea = new JTextArea();
      tabbedPane.add(Messages.getText(STRINGS[66]), new JScrollPane(warningArea));
      infoArea = new JTextArea(String.format(STRINGS[30], EditionInfo.getEditionName(), DateGate.getDate()));
      tabbedPane.add(Messages.getText(STRINGS[15]), new JScrollPane(infoArea));
      tabbedPane.setSelectedIndex(2);
   }

   /**
    * The four menu items are placed first so that logWithMenuUpdate can relabel them by component
    * index 0 to 3.
    */
   private static void createMenuAndTable() {
      menuBar = new JMenuBar();
      addMenuItem(menuBar, STRINGS[65], new FileMenuListener());
      addMenuItem(menuBar, STRINGS[12], new ErrorTabListener());
      addMenuItem(menuBar, STRINGS[66], new WarningTabListener());
      addMenuItem(menuBar, STRINGS[15], new InfoTabListener());
      // Glue after the items keeps them packed to the left.
      menuBar.add(Box.createHorizontalGlue());
      frame.setJMenuBar(menuBar);
      tableModel = new LogTableModel();
      table = new JTable(tableModel);
      int height = ThemeDefaults.getScaledSizeA();
      table.setRowHeight(height);
      frame.add(new JScrollPane(table));
      KeyboardShortcuts.bindCopy(table, new CopyListener(null));
      KeyboardShortcuts.bindSave(table, new SaveListener(null));
      // With the header removed and the grid hidden, the table reads as a plain list of lines.
      table.setTableHeader(null);
      table.setShowGrid(false);
      TableColumnModel colModel = table.getColumnModel();
      int column = tableModel.levelColumn;
      // Equal min and max widths fix the level column at 50 pixels, while the message column only
      // prefers 500 and takes the remaining space.
      colModel.getColumn(column).setMinWidth(50);
      column = tableModel.levelColumn;
      colModel.getColumn(column).setMaxWidth(50);
      column = tableModel.levelColumn;
      colModel.getColumn(column).setPreferredWidth(50);
      column = tableModel.messageColumn;
      colModel.getColumn(column).setPreferredWidth(500);
      table.setDefaultRenderer(Color.class, new ColorCellRenderer());
      table.setDefaultRenderer(String.class, new IntRenderer(2));
   }

   private static void addMenuItem(JMenuBar bar, String label, ActionListener listener) {
      JMenuItem item = new JMenuItem(label);
      item.addActionListener(listener);
      bar.add(item);
   }

   /**
    * Input that is not a whole number leaves the previous verbosity in place.
    */
   static void parseVerbosity(String opts) {
      try {
         verbosity = Integer.parseInt(opts);
      } catch (NumberFormatException ignored) {
      }

   }

   /**
    * The DebugLog echo runs before the verbosity check, so echoed messages appear even when the
    * level is hidden.
    */
   public static void log(LogLevel level, String message) {
      if (errorEnabled && level == LogLevel.ERROR) {
         DebugLog.logLabeled(STRINGS[57], message);
      }

      if (warningEnabled && level == LogLevel.WARNING) {
         DebugLog.logLabeled(STRINGS[38], message);
      }

      if (infoEnabled && level == LogLevel.INFO) {
         DebugLog.logLabeled(STRINGS[42], message);
      }

      if (!isSuppressed(level)) {
         String stripped;
         // Config mode stores each non-blank message trimmed under its level's key.
         if (config != null) {
            if (!StringJoin.isNullOrEmpty(message)) {
               stripped = message.trim();
               if (level == LogLevel.ERROR) {
                  config.putEntry(STRINGS[12], (String)null, stripped);
               } else if (level == LogLevel.WARNING) {
                  config.putEntry(STRINGS[66], (String)null, stripped);
               } else if (level == LogLevel.INFO) {
                  config.putEntry(STRINGS[15], (String)null, stripped);
               }
            }

         } else if (redirected) {
            System.out.print(message);
         } else if (fileWriter != null) {
            fileWriter.print(message);
         } else if (GraphicsEnvironment.isHeadless()) {
            System.out.print(message);
         } else {
            try {
               // The window is built lazily on the first message that reaches the GUI path.
               if (frame == null) {
                  showFrame();
               }

               if (tableModel == null) {
                  if (level == LogLevel.ERROR) {
                     errorArea.append(message);
                     tabbedPane.setSelectedIndex(0);
                  } else if (level == LogLevel.WARNING) {
                     warningArea.append(message);
                     tabbedPane.setSelectedIndex(1);
                  } else if (level == LogLevel.INFO) {
                     infoArea.append(message);
                     tabbedPane.setSelectedIndex(2);
                  }
               } else {
                  tableModel.addRow(level, message);
               }
            } catch (Exception e) {
               System.err.print(message);
            }

         }
      }
   }

   // True when the current verbosity hides messages of this level.
   private static boolean isSuppressed(LogLevel level) {
      // Example: with verbosity 1, WARNING gives 1 < 1 false and is shown, while INFO gives 1 < 2
      // true and is hidden.
      switch(level) {
      case ERROR:
         return false;
      case WARNING:
         return verbosity < 1;
      case INFO:
         return verbosity < 2;
      default:
         return false;
      }
   }

   /**
    * Menu labels are refreshed on every call, and only when the table layout built a menu bar; a
    * failure is logged to DebugLog and does not stop the message. The newline is sent as a
    * separate log call at the same level.
    */
   public static void logWithMenuUpdate(LogLevel level, String message) {
      if (menuBar != null) {
         try {
            ((JMenuItem)menuBar.getComponent(0)).setText(Labels.lookup(STRINGS[4]));
            ((JMenuItem)menuBar.getComponent(1)).setText(Labels.lookup(STRINGS[63]));
            ((JMenuItem)menuBar.getComponent(2)).setText(Labels.lookup(STRINGS[54]));
            ((JMenuItem)menuBar.getComponent(3)).setText(Labels.lookup(STRINGS[20]));
         } catch (Exception e) {
            DebugLog.logException(e);
         }
      }

      log(level, message);
      log(level, "\n");
   }

   /**
    * A Throwable is logged as its simple class name and message; when no support URL is set, its
    * toString is logged as well.
    */
   public static void logObject(LogLevel level, Object value) {
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      if (value instanceof Throwable) {
         Throwable t = (Throwable)value;
         log(level, String.format(STRINGS[58], t.getClass().getSimpleName(), t.getMessage()));
         if (hasSupportUrl) {
            return;
         }
      }

      log(level, value.toString());
   }

   /**
    * Unlike logObject, this adds a trailing newline through logWithMenuUpdate.
    */
   public static void logObjectText(LogLevel level, Object obj) {
      logWithMenuUpdate(level, obj.toString());
   }

   public static void logError(Throwable t) {
      logObjectText(LogLevel.ERROR, t);
   }

   public static void logNewline(LogLevel level) {
      log(level, "\n");
   }

   public static void logFormatted(LogLevel level, String format, Object... args) {
      String msg = String.format(format, args);
      log(level, msg);
   }

   /**
    * On failure the previous writer and redirect flag stay unchanged. Clearing redirected lets the
    * file take effect, since log checks redirected before the writer.
    */
   public static void setLogFile(File file) {
      try {
         fileWriter = new PrintWriter(file);
         redirected = false;
      } catch (Exception ignored) {
      }

   }

   public static void enableRedirect() {
      redirected = true;
   }

   public static void flush() {
   }

   public static void errorMessage(String message) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[45], message));
   }

   /**
    * recordConfig returns false without a config, so the error is printed only when it could not
    * be stored as an entry; the other report helpers below follow the same pattern.
    */
   public static void reportUnknown(String key) {
      if (!recordConfig(IssueCodes.UNKNOWN, STRINGS[74], key)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[6], key));
      }

   }

   public static void reportInvalid(String key) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[46], key));
   }

   /**
    * With a document, the conflict uses its name; without a support URL the unexpected-key error
    * is logged too.
    */
   public static void logFor(DocumentModel doc, String key) {
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      if (doc != null) {
         logConflict(doc.getName(), key);
         if (hasSupportUrl) {
            return;
         }
      }

      reportUnexpected(key);
   }

   public static void logConflict(String key, String alt) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[53], key + "" + alt));
   }

   public static void reportUnexpected(String key) {
      if (!recordConfig(IssueCodes.UNEXPECTED, STRINGS[9], key)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[73], key));
      }

   }

   /**
    * Each optional detail line is logged only when present: a non-empty source, and a count that
    * is zero or more, so -1 skips the count.
    */
   public static void logWarningWithCount(String key, String source, int count) {
      logWithMenuUpdate(LogLevel.WARNING, Messages.getMessage(STRINGS[55], key));
      if (!StringJoin.isNullOrEmpty(source)) {
         logFormatted(LogLevel.WARNING, STRINGS[70], new Object[]{source});
      }

      if (count >= 0) {
         String countStr = String.valueOf(count);
         logFormatted(LogLevel.WARNING, STRINGS[47], Messages.getText(STRINGS[0]), countStr);
      }

   }

   /**
    * Same layout as logWarningWithCount, with a layer type line in place of the source.
    */
   public static void logWarningWithType(String key, LayerName type, int count) {
      logWithMenuUpdate(LogLevel.WARNING, Messages.getMessage(STRINGS[23], key));
      if (type != null) {
         logFormatted(LogLevel.WARNING, STRINGS[68], Messages.getText(STRINGS[10]), type.toString());
      }

      if (count >= 0) {
         String countStr = String.valueOf(count);
         logFormatted(LogLevel.WARNING, STRINGS[47], Messages.getText(STRINGS[29]), countStr);
      }

   }

   public static void logWarningWithNode(String key, Context node, int count) {
      logWithMenuUpdate(LogLevel.WARNING, Messages.getMessage(STRINGS[55], key));
      if (node != null) {
         logFormatted(LogLevel.WARNING, STRINGS[47], Messages.getText(STRINGS[17]), node.toString());
      }

      if (count >= 0) {
         String countStr = String.valueOf(count);
         logFormatted(LogLevel.WARNING, STRINGS[47], Messages.getText(STRINGS[0]), countStr);
      }

   }

   public static void reportMismatch(String key) {
      if (!recordConfig(IssueCodes.MISMATCH, STRINGS[21], key)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[72], key));
      }

   }

   /**
    * The set records the id before recordConfig runs, so a repeated id is skipped in both config
    * and print modes.
    */
   public static void reportIdOnce(String id) {
      if (seenIds.add(id)) {
         if (!recordConfig(IssueCodes.ID, STRINGS[41], id)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[67], id));
         }

      }
   }

   public static void reportTitleOnce(String title) {
      if (seenErrors.add(title)) {
         if (!recordConfig(IssueCodes.TITLE, STRINGS[37], title)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[25], title));
         }

      }
   }

   /**
    * The detail warning is logged on every call, but the error for a title is reported only the
    * first time.
    */
   public static void reportIssue(String title, String detail) {
      if (!StringJoin.isNullOrEmpty(detail)) {
         logFormatted(LogLevel.WARNING, STRINGS[5], detail, title);
      }

      if (seenErrors.add(title)) {
         if (!recordConfig(IssueCodes.TITLE, STRINGS[2], title)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[14], title));
         }

      }
   }

   public static void reportBadValue(String val) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[40], val));
   }

   public static void warnOnce(String issue) {
      if (seenWarnings.add(issue)) {
         logWithMenuUpdate(LogLevel.WARNING, Messages.getMessage(STRINGS[32], issue));
      }

   }

   public static void reportUnusual(String code) {
      if (!recordConfig(IssueCodes.UNUSUAL, STRINGS[3], code)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[36], code));
      }

   }

   /**
    * Reports only values without a hyphen; a value such as "a-b" is ignored.
    */
   public static void reportHyphenated(String value) {
      if (value.indexOf(45) < 0) {
         if (!recordConfig(IssueCodes.HYPHENATED, STRINGS[8], value)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[60], value));
         }

      }
   }

   public static void reportNotFound(String item) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[44], item));
   }

   public static void logThrowable(String label, Node node) {
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[61], label));
      // Attribute keys and values are cast to String, so a map holding other types throws
      // ClassCastException.
      if (node instanceof BlockNode) {
         BlockNode block = (BlockNode)node;
         logWithMenuUpdate(LogLevel.ERROR, node.nodeName());
         Map attributes = block.getAttributes();

         Iterator entries = attributes.entrySet().iterator();
         while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            logFormatted(LogLevel.ERROR, STRINGS[51], key, value);
            if (!hasSupportUrl) {
               return;
            }
         }

         if (hasSupportUrl) {
            return;
         }
      }

      logWithMenuUpdate(LogLevel.ERROR, node.toString());
   }

   public static void reportKeyOnce(String key) {
      if (seenKeys.add(key)) {
         if (!recordConfig(IssueCodes.KEY, STRINGS[71], key)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[49], key));
         }

      }
   }

   public static void reportNameOnce(String key) {
      if (seenNames.add(key)) {
         if (!recordConfig(IssueCodes.NAME, STRINGS[50], key)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[16], key));
         }

      }
   }

   public static void reportTagOnce(String item) {
      if (seenTags.add(item)) {
         if (!recordConfig(IssueCodes.TAG, STRINGS[19], item)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[52], item));
         }

      }
   }

   public static void logForTagged(DocumentModel doc, String title) {
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      if (doc != null) {
         reportPathPair(doc.getName(), title);
         if (hasSupportUrl) {
            return;
         }
      }

      reportPathOnce(title);
   }

   /**
    * Deduplication uses only the reason, so the same reason with another name is not reported
    * again; reportPathOnce shares the same set.
    */
   public static void reportPathPair(String name, String reason) {
      if (seenPaths.add(reason)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[11], name + "" + reason));
      }

   }

   private static void reportPathOnce(String reason) {
      if (seenPaths.add(reason)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[7], reason));
      }

   }

   public static void reportUnsupported(String reason) {
      if (!recordConfig(IssueCodes.UNSUPPORTED, STRINGS[69], reason)) {
         logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[56], reason));
      }

   }

   public static void reportFailure(String msg) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[34], msg));
   }

   public static void reportProblem(String msg) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[22], msg));
   }

   public static void reportRefOnce(String msg) {
      if (seenRefs.add(msg)) {
         if (!recordConfig(IssueCodes.REF, STRINGS[13], msg)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[64], msg));
         }

      }
   }

   public static void reportTypeOnce(String text) {
      if (seenTypes.add(text)) {
         if (!recordConfig(IssueCodes.TYPE, STRINGS[35], text)) {
            logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[31], text));
         }

      }
   }

   public static void reportFault(String msg) {
      logWithMenuUpdate(LogLevel.ERROR, Messages.getMessage(STRINGS[43], msg));
   }

   /**
    * Goes straight to DebugLog, bypassing levels and destinations, and only once per distinct
    * value.
    */
   public static void warnValueOnce(String value) {
      if (seenValues.add(value)) {
         DebugLog.logLine(Messages.getMessage(STRINGS[62], value));
      }

   }

   public static void logSum(String reason, BatchStatement... stmts) {
      int total = 0;
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      BatchStatement[] statements = stmts;
      int length = statements.length;

      for(int index = 0; index < length; ++index) {
         BatchStatement st = statements[index];
         if (!hasSupportUrl) {
            return;
         }

         // Null statements add nothing to the total.
         if (st != null) {
            total += st.getBatchCount();
         }
      }

      // The total is passed as an Integer argument to the format.
      logFormatted(LogLevel.INFO, STRINGS[18], reason, total);
   }

   /**
    * Reports only the redirect flag, not whether a config or file is in use.
    */
   public static boolean isQuiet() {
      return redirected;
   }

   public static boolean isFileOpen() {
      return fileWriter != null;
   }

   public static void logChain(List<ModelNode> path) {
      boolean hasSupportUrl = DialogReporter.getSupportUrl() != null;
      Iterator<ModelNode> it = path.iterator();
      boolean scanned = true;

      while(it.hasNext()) {
         ModelNode cur = it.next();
         boolean custom = cur.isCustom();
         if (!hasSupportUrl) {
            scanned = false;
            break;
         }

         if (custom) {
            return;
         }
      }

      if (scanned) {
         try {
            // Needs at least two nodes; a shorter path throws here, the exception is swallowed,
            // and lastKey keeps whatever was added before the failure.
            lastKey.clear();
            lastKey.add(path.get(0));
            lastKey.add(path.get(1));
            lastKey.add(path.get(path.size() - 1));
         } catch (Exception ignored) {
         }
      }

      if (!seenSignatures.contains(lastKey)) {
         List<ModelNode> signature;
         // Short paths keep every node; longer ones keep first, second and last. The first node is
         // then appended again so the printed chain returns to its start.
         if (path.size() < 4 && hasSupportUrl) {
            signature = new ArrayList<>(path);
         } else {
            signature = new ArrayList<>();
            signature.add(path.get(0));
            signature.add(path.get(1));
            signature.add(path.get(path.size() - 1));
         }

         signature.add(path.get(0));
         // For paths of four or more nodes this set holds the first, second and last nodes, the
         // same members as lastKey, so a later chain with the same three ends is skipped.
         Set<ModelNode> signatureSet = new HashSet<>(signature);
         seenSignatures.add(signatureSet);
         StringBuilder sb = new StringBuilder(STRINGS[39]);

         for(int i = 0; i < signature.size(); ++i) {
            if (!hasSupportUrl) {
               return;
            }

            if (i > 0) {
               sb.append(STRINGS[27]);
            }

            ModelNode node = signature.get(i);
            String title = node.getTitle();
            if (title.isEmpty()) {
               title = node.toString();
            }
            sb.append(title);
            // Marks where nodes were left out: a five-node path A..E gives signature A,B,E,A and 6
            // > 4, so the marker follows B; a three-node path A,B,C gives A,B,C,A and 4 > 4 is
            // false, so no marker.
            if (i == 1 && path.size() + 1 > signature.size()) {
               sb.append(STRINGS[1]);
            }

            if (!hasSupportUrl) {
               break;
            }
         }

         logWithMenuUpdate(LogLevel.INFO, sb.toString());
      }
   }

   /**
    * Requires the table layout to have been built, since frame and table are used without null
    * checks; it reapplies the look and feel and scaled row height after a theme change.
    */
   public static void refreshUi() {
      SwingUtilities.updateComponentTreeUI(frame);
      int height = ThemeDefaults.getScaledSizeA();
      table.setRowHeight(height);
      frame.pack();
   }

   public static void init() {
   }

   /**
    * Clears redirected so that removing the config later falls back to the file writer or window
    * rather than standard output.
    */
   public static void setConfig(JsonNode c) {
      config = c;
      redirected = false;
   }

   public static JsonNode getConfig() {
      return config;
   }

   /**
    * Each call appends a new map with the code, name and value to the list, without deduplication;
    * returning true tells the caller the issue was stored and need not be printed.
    */
   public static boolean recordConfig(int index, String name, String type) {
      if (config == null) {
         return false;
      } else {
         JsonNode layersNode = config.getNode(STRINGS[48]);
         if (layersNode == null) {
            layersNode = JsonNode.createList();
            config.put(STRINGS[28], layersNode);
         }

         JsonNode layerNode = JsonNode.createMap();
         layerNode.put(STRINGS[59], index);
         layerNode.put(STRINGS[33], (Object)name);
         layerNode.put(STRINGS[24], (Object)type);
         layersNode.add(layerNode);
         return true;
      }
   }

   static JFrame setFrame(JFrame f) {
      frame = f;
      return f;
   }

   static LogTableModel getTableModel() {
      return tableModel;
   }

   static JFrame getFrame() {
      return frame;
   }

   /**
    * Only hides the window; the parameter is not used and the frame can be shown again by
    * showFrame.
    */
   static void close(ReportLog log) {
      if (frame != null) {
         frame.setVisible(false);
      }
   }

   /**
    * Throwables go through logObjectText and gain a trailing newline, while the Object overload
    * below does not add one.
    */
   public static void log(LogLevel level, Throwable t) {
      logObjectText(level, t);
   }

   public static void log(LogLevel level, String format, Object... args) {
      logFormatted(level, format, args);
   }
   /**
    * Plain Strings pick the two-argument String overload instead, so this path handles other
    * objects and Throwables typed as Object.
    */
   public static void log(LogLevel level, Object obj) {
      logObject(level, obj);
   }

   public static void logEntry(LogLevel level, String format, String first, String second) {
      logFormatted(level, format, first, second);
   }

   public static void logFormat(LogLevel level, String format, String first, String second) {
      logFormatted(level, format, first, second);
   }

   /**
    * Formats and writes to DebugLog regardless of level or destination.
    */
   public static void debug(String format, Object... args) {
      DebugLog.logLine(String.format(format, args));
   }

   public static void reportErrorW(String text) {
      reportFault(text);
   }

   public static void warnX(String id) {
      reportIdOnce(id);
   }

   public static void reportDuplicateU(String token) {
      reportUnexpected(token);
   }

   public static void logWithDetail(LogLevel level, String format, Object... args) {
      logFormatted(level, format, args);
   }

   public static void logNode(LogLevel level, String format, Object node) {
      logFormatted(level, format, node);
   }

   public static void warnMissingTag(String tag) {
      reportTagOnce(tag);
   }

   public static void warnUnknownItem(String name) {
      reportNotFound(name);
   }

   public static void reportDuplicateP(String name) {
      reportUnknown(name);
   }

   public static void reportDuplicateY(String name) {
      reportNotFound(name);
   }
}

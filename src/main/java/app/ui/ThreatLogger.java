/*
 * Appends coded change records for model nodes, assets and cards to a per-project log file. Each
 * public log or on... method first checks isEnabledFor, which only consults isEnabled, and then
 * writes one formatted line through writeEntry. That line goes to a PrintWriter that openWriter
 * opens lazily in append mode and keeps open. Checks on untitled assets are queued in pending and
 * written once logAssetLabel gives the node a label. The begin/end pairs snapshot a node's card
 * set or link selection, and the matching diff call logs what differs from that snapshot.
 */
package app.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThreatLogger {
   /**
    * Maps each numeric event code, grouped by hundreds, to a message from stringTable.
    */
   private static final Map<Integer, String> codeMessages;
   /**
    * Messages, setting keys and formats decoded in the static initializer; the constructor,
    * openWriter and writeEntry read it by index.
    */
   private static final String[] stringTable;
   private final Project context;
   private PrintWriter writer;
   /**
    * Configured level for each LogCategory, indexed by ordinal.
    */
   private int[] levels;
   /**
    * Largest value in levels, or -1 when none is higher.
    */
   private int maxLevel;
   /**
    * Asset-check entries held back until their node gets a label; flushPending releases them.
    */
   private List<PendingEntry> pending;
   /**
    * At most one snapshot of a node's card set, made by snapshotAssetSets and read by
    * diffAssetSets.
    */
   private Map<Object, CardSet> assetSets;
   /**
    * At most one snapshot of a node's link selection, made by snapshotAssetLinks and read by
    * diffAssetLinks.
    */
   private Map<Object, Selection> assetLinks;

   public ThreatLogger(Project context) {
      String supportUrl = DialogReporter.getSupportUrl();
      this.pending = new ArrayList();
      this.assetSets = new HashMap();
      this.assetLinks = new HashMap();
      String guard = supportUrl;
      this.context = context;
      this.levels = new int[LogCategory.values().length];
      // The general setting, default -1, is the fallback for every per-category setting below; any
      // category not assigned here keeps 0.
      int minLevels = Messages.getInt(stringTable[6], -1);
      this.levels[LogCategory.MODEL.ordinal()] = Messages.getInt(stringTable[8], minLevels);
      this.levels[LogCategory.DOMAIN.ordinal()] = Messages.getInt(stringTable[17], minLevels);
      this.levels[LogCategory.ASSET.ordinal()] = Messages.getInt(stringTable[7], minLevels);
      this.levels[LogCategory.SOURCE.ordinal()] = Messages.getInt(stringTable[12], minLevels);
      this.levels[LogCategory.PHASE.ordinal()] = Messages.getInt(stringTable[40], minLevels);
      this.levels[LogCategory.SAFEGUARD.ordinal()] = Messages.getInt(stringTable[24], minLevels);
      this.levels[LogCategory.EVL.ordinal()] = Messages.getInt(stringTable[30], minLevels);
      this.levels[LogCategory.THREAT.ordinal()] = Messages.getInt(stringTable[26], minLevels);
      this.maxLevel = -1;
      int[] levelValues = this.levels;
      int count = levelValues.length;
      int idx = 0;

      // For levels {2, -1, 0} maxLevel ends at 2; the loop stops early if getSupportUrl returned
      // null.
      while(idx < count) {
         int l = levelValues[idx];
         this.maxLevel = Math.max(this.maxLevel, l);
         ++idx;
         if (guard == null) {
            break;
         }
      }

   }

   public boolean isEnabled() {
      // Logging is off while the project is busy or while its document state counts zero items.
      if (this.context.isBusy()) {
         return false;
      } else {
         return this.context.getDocumentState().getCount() > 0;
      }
   }

   /**
    * Neither category nor level changes the result, so the level passed by each caller has no
    * effect on whether an entry is written.
    */
   private boolean isEnabledFor(LogCategory category, int level) {
      return this.isEnabled();
   }

   private void logCode(int code, String message) {
      this.writeEntry(code, message, null);
   }

   /**
    * Returns -1 when no writer could be opened and 0 otherwise; null data become "" so the format
    * always gets three arguments.
    */
   private int writeEntry(int code, String data1, String data2) {
      PrintWriter pw = this.openWriter();
      if (pw == null) {
         return -1;
      } else {
         if (data1 == null) {
            data1 = "";
         }

         if (data2 == null) {
            data2 = "";
         }

         String line = String.format(stringTable[46], code, data1, data2);
         pw.println(line);
         // Flushing each line keeps the file current even though the writer is never closed here.
         pw.flush();
         return 0;
      }
   }

   private PrintWriter openWriter() {
      try {
         if (this.writer != null) {
            return this.writer;
         }
      } catch (Exception e) {
         throw e;
      }

      // The file name comes from the sanitized project name, and the directory comes from a system
      // property.
      try {
         String pattern = stringTable[14];
         Object[] args = new Object[]{this.sanitize(this.context.getName2())};
         String fileName = String.format(pattern, args);
         String logDir = System.getProperty(stringTable[2]);
         File file = new File(logDir, fileName);
         // Opening in append mode keeps earlier sessions, and the timestamp line below marks where
         // this writer started.
         this.writer = new PrintWriter(new FileWriter(file, true));
         DateFormat dateFormat = new SimpleDateFormat(stringTable[15]);
         this.writer.println(dateFormat.format(new Date()));
      } catch (Exception e) {
         // If the file cannot be opened, writer stays null, so writeEntry returns -1 and the next
         // call tries to open it again.
         DebugLog.logException(e);
      }

      return this.writer;
   }

   /**
    * Keeps letters and digits only, so "My Project-2" becomes "MyProject2".
    */
   private String sanitize(String name) {
      String safe = "";
      char[] chars = name.toCharArray();
      String guard = DialogReporter.getSupportUrl();

      for(char ch : chars) {
         if (Character.isLetterOrDigit(ch)) {
            safe = safe + ch;
         }

         if (guard == null) {
            break;
         }
      }

      return safe;
   }

   public void logModelAdded(String oldName, String newName) {
      if (!this.isEnabledFor(LogCategory.MODEL, 1)) {
         return;
      }

      this.writeEntry(100, oldName, newName);
   }

   public void logModelChanged(String oldName, String newName) {
      if (!this.isEnabledFor(LogCategory.MODEL, 2)) {
         return;
      }

      this.writeEntry(101, oldName, newName);
   }

   public void logAssetAdded(ModelNode node) {
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      this.logCode(300, node.getTitle());
   }

   public void logAssetRemoved(ModelNode node) {
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      this.logCode(301, node.getTitle());
   }

   public void logAssetLabel(ModelNode node, String label) {
      String supportUrl = DialogReporter.getSupportUrl();
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      String guard = supportUrl;
      // An untitled node is recorded as newly added under its label (code 300), and any checks
      // queued for it are then written under that label.
      if (node.getTitle().isEmpty()) {
         this.logCode(300, label);
         this.flushPending(node, label);
         if (guard != null) {
            return;
         }
      }

      // A titled node logs code 302 with its current title and the new label.
      this.writeEntry(302, node.getTitle(), label);
   }

   public void logAssetUpdated(ModelNode node, String oldName) {
      if (!this.isEnabledFor(LogCategory.ASSET, 2)) {
         return;
      }

      this.writeEntry(303, node.getTitle(), oldName);
   }

   public void logAssetOwner(ModelNode node) {
      if (!this.isEnabledFor(LogCategory.ASSET, 2)) {
         return;
      }

      // The root's name is the default; a parent with a non-empty title replaces it.
      String oldParent = "";
      if (node.getRoot() != null) {
         oldParent = node.getRoot().getName();
      }

      ModelNode newParent = node.getParent();
      if (newParent != null && newParent.getTitle().length() > 0) {
         oldParent = newParent.getTitle();
      }

      this.writeEntry(309, node.getTitle(), oldParent);
   }

   public void logAssetCheck(ModelNode node, Category3 group) {
      String supportUrl = DialogReporter.getSupportUrl();
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      String guard = supportUrl;
      if (node.getTitle().isEmpty()) {
         // untitled assets are logged once they receive a label
         this.pending.add(new PendingEntry(node, 304, node.getTitle(), group.getName(), null));
         if (guard != null) {
            return;
         }
      }

      this.writeEntry(304, node.getTitle(), group.getName());
   }

   public void snapshotAssetLinks(ModelNode node) {
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      // Clearing first means only the latest node's snapshot is kept, so snapshot and diff calls
      // for different nodes must not interleave.
      this.assetLinks.clear();
      Selection linkSet = new Selection(node);
      linkSet.addAll(node.getFlags());
      this.assetLinks.put(node, linkSet);
   }

   public void diffAssetLinks(ModelNode node) {
      String supportUrl = DialogReporter.getSupportUrl();
      if (!this.isEnabledFor(LogCategory.ASSET, 0)) {
         return;
      }

      String guard = supportUrl;
      Selection oldLinkSet = this.assetLinks.get(node);
      // With no snapshot, the comparison runs against an empty selection.
      if (oldLinkSet == null) {
         oldLinkSet = new Selection(node);
      }

      Selection newLinkSet = node.getFlags();
      boolean found = false;
      boolean resume = false;
      // Top-level items of the snapshot that are not in the current flags are written through
      // logLinkAdded (306).
      Iterator iterator = oldLinkSet.getTopLevel().iterator();

      while(iterator.hasNext()) {
         ResourceNode r = (ResourceNode)iterator.next();
         found = newLinkSet.contains(r);
         if (guard == null) {
            resume = true;
            break;
         }

         if (!found) {
            this.logLinkAdded(node, r);
         }
      }

      if (!resume) {
         // Top-level items of the current flags that are not in the snapshot are written through
         // logLinkRemoved (305).
         iterator = newLinkSet.getTopLevel().iterator();
         found = iterator.hasNext();
      }

      while(found) {
         ResourceNode rx = (ResourceNode)iterator.next();
         if (!oldLinkSet.contains(rx)) {
            this.logLinkRemoved(node, rx);
         }

         if (guard == null) {
            return;
         }

         found = iterator.hasNext();
      }

   }

   private void logLinkAdded(ModelNode node, ResourceNode rnode) {
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      this.writeEntry(306, node.getTitle(), rnode.getPrimaryName());
   }

   private void logLinkRemoved(ModelNode node, ResourceNode rnode) {
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      this.writeEntry(305, node.getTitle(), rnode.getPrimaryName());
   }

   public void snapshotAssetSets(ModelNode node) {
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      this.assetSets.clear();
      // Copies the node's current items into a new CardSet, so that later changes to the node's
      // set do not alter the snapshot.
      CardSet copy = new CardSet(node.context, node.getLinkSet().getItems());
      this.assetSets.put(node, copy);
   }

   public void diffAssetSets(ModelNode node) {
      String supportUrl = DialogReporter.getSupportUrl();
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      String guard = supportUrl;
      CardSet oldSet = this.assetSets.get(node);
      if (oldSet == null) {
         // With no snapshot, every card in the current set counts as absent from the old set.
         oldSet = new CardSet(this.context);
      }

      CardSet newSet = node.getLinkSet();
      boolean found = false;
      boolean resume = false;
      // Cards in the snapshot but not the current set go through logSetAdded (308); the second
      // loop sends cards in the current set but not the snapshot to logSetRemoved (307).
      Iterator iterator = oldSet.iterator();

      while(iterator.hasNext()) {
         Card s = (Card)iterator.next();
         found = newSet.contains(s);
         if (guard == null) {
            resume = true;
            break;
         }

         if (!found) {
            this.logSetAdded(node, s);
         }
      }

      if (!resume) {
         iterator = newSet.iterator();
         found = iterator.hasNext();
      }

      while(found) {
         Card s = (Card)iterator.next();
         if (!oldSet.contains(s)) {
            this.logSetRemoved(node, s);
         }

         if (guard == null) {
            return;
         }

         found = iterator.hasNext();
      }

   }

   private void logSetAdded(ModelNode node, Card newSource) {
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      this.writeEntry(308, node.getTitle(), newSource.getTitle());
   }

   private void logSetRemoved(ModelNode node, Card oldSource) {
      if (!this.isEnabledFor(LogCategory.ASSET, 1)) {
         return;
      }

      this.writeEntry(307, node.getTitle(), oldSource.getTitle());
   }

   public void logSourceAdded(Card source) {
      if (!this.isEnabledFor(LogCategory.SOURCE, 1)) {
         return;
      }

      this.logCode(400, source.getTitle());
   }

   public void logSourceRemoved(Card source) {
      if (!this.isEnabledFor(LogCategory.SOURCE, 1)) {
         return;
      }

      this.logCode(401, source.getTitle());
   }

   public void logSourceNote(Card source, String oldNote) {
      if (!this.isEnabledFor(LogCategory.SOURCE, 1)) {
         return;
      }

      this.writeEntry(402, source.getTitle(), oldNote);
   }

   public void logSourceUpdated(Card source, String value) {
      if (!this.isEnabledFor(LogCategory.SOURCE, 2)) {
         return;
      }

      this.writeEntry(403, source.getTitle(), value);
   }

   /**
    * Must be called before endCopy with the same node, or endCopy compares against an empty set.
    */
   public void beginCopy(ModelNode node) {
      snapshotAssetSets(node);
   }

   public void endCopy(ModelNode node) {
      diffAssetSets(node);
   }

   /**
    * Must be called before endCopyFrom with the same node, for the same reason as beginCopy.
    */
   public void beginCopyFrom(ModelNode node) {
      snapshotAssetLinks(node);
   }

   public void endCopyFrom(ModelNode node) {
      diffAssetLinks(node);
   }

   public void onCreated(ModelNode node) {
      logAssetAdded(node);
   }

   public void onScopeChanged(ModelNode node, Category3 group) {
      logAssetCheck(node, group);
   }

   public void onNameChanged(ModelNode node, String name) {
      logAssetUpdated(node, name);
   }

   public void onTitleChanged(ModelNode node, String title) {
      logAssetLabel(node, title);
   }

   public void onChildAdded(ModelNode node) {
      logAssetOwner(node);
   }

   public void onDetached(ModelNode node) {
      logAssetRemoved(node);
   }

   public void onTitleChanged(Card source, String title) {
      logSourceUpdated(source, title);
   }

   public void onSubtitleChanged(Card source, String subtitle) {
      logSourceNote(source, subtitle);
   }

   /**
    * Writes every pending entry whose owner is source (compared with ==), using s as the name and
    * the stored detail; entries for other nodes stay queued.
    */
   private void flushPending(Object source, String s) {
      String guard = DialogReporter.getSupportUrl();
      List<PendingEntry> remove = new ArrayList();
      Iterator iterator = this.pending.iterator();
      Object current = null;
      boolean haveEntry = false;

      while(iterator.hasNext()) {
         PendingEntry l = (PendingEntry)iterator.next();
         current = l.owner;
         if (guard == null) {
            haveEntry = true;
            break;
         }

         if (current == source) {
            remove.add(l);
         }
      }

      if (!haveEntry) {
         // Matches are removed from the queue before they are written, so each one is written
         // once.
         this.pending.removeAll(remove);
         iterator = remove.iterator();
      }

      while(true) {
         if (!haveEntry) {
            if (!iterator.hasNext()) {
               return;
            }

            current = iterator.next();
         }

         PendingEntry l = (PendingEntry)current;
         this.writeEntry(l.code, s, l.detail);
         if (guard == null) {
            return;
         }

         haveEntry = false;
      }
   }

   static {
      // The table is filled from two length-prefixed chunk strings, each decoded with its own
      // base; index carries on from the first string into the second.
      String[] decoded = new String[51];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      int block = -1;
      String name = "";
      int length = name.length();
      char zipKey = 18;

      // every chunk after the first is preceded by its length
      while(true) {
         if (length == 0) break;
         ++block;
         decoded[index++] = new String(xorCipher(name.substring(block, block + zipKey), 50)).intern();
         block += zipKey;
         if (block >= length) {
            break;
         }

         zipKey = name.charAt(block);
      }

      name = "";
      length = name.length();
      zipKey = 9;
      block = -1;

      while(true) {
         if (length == 0) break;
         ++block;
         decoded[index++] = new String(xorCipher(name.substring(block, block + zipKey), 26)).intern();
         block += zipKey;
         if (block >= length) {
            break;
         }

         zipKey = name.charAt(block);
      }

      stringTable = decoded;
      // Code groups: 1xx model, 3xx asset, 4xx source, which match the codes written above, plus
      // further groups from 2xx to 8xx.
      codeMessages = new HashMap();
      codeMessages.put(100, stringTable[9]);
      codeMessages.put(101, stringTable[43]);
      codeMessages.put(200, stringTable[5]);
      codeMessages.put(201, stringTable[27]);
      codeMessages.put(202, stringTable[0]);
      codeMessages.put(203, stringTable[13]);
      codeMessages.put(204, stringTable[39]);
      codeMessages.put(205, stringTable[20]);
      codeMessages.put(300, stringTable[32]);
      codeMessages.put(301, stringTable[16]);
      codeMessages.put(302, stringTable[21]);
      codeMessages.put(303, stringTable[28]);
      codeMessages.put(304, stringTable[33]);
      codeMessages.put(305, stringTable[31]);
      codeMessages.put(306, stringTable[38]);
      codeMessages.put(307, stringTable[36]);
      codeMessages.put(308, stringTable[11]);
      codeMessages.put(400, stringTable[47]);
      codeMessages.put(401, stringTable[19]);
      codeMessages.put(402, stringTable[44]);
      codeMessages.put(403, stringTable[18]);
      codeMessages.put(500, stringTable[29]);
      codeMessages.put(501, stringTable[34]);
      codeMessages.put(502, stringTable[35]);
      codeMessages.put(503, stringTable[48]);
      codeMessages.put(504, stringTable[4]);
      codeMessages.put(505, stringTable[22]);
      codeMessages.put(600, stringTable[42]);
      codeMessages.put(601, stringTable[3]);
      codeMessages.put(602, stringTable[23]);
      codeMessages.put(603, stringTable[1]);
      codeMessages.put(700, stringTable[49]);
      codeMessages.put(701, stringTable[45]);
      codeMessages.put(702, stringTable[41]);
      codeMessages.put(703, stringTable[10]);
      codeMessages.put(800, stringTable[37]);
      codeMessages.put(801, stringTable[50]);
      codeMessages.put(802, stringTable[25]);
   }

   /**
    * Same per-character XOR scheme as in ArgParser, using this class's own cycle of seven
    * constants.
    */
   private static char[] xorCipher(String chunk, int base) {
      char[] chars = chunk.toCharArray();
      int pos = 0;

      do {
         int key;
         switch(pos % 7) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 22;
            break;
         case 3:
            key = 5;
            break;
         case 4:
            key = 35;
            break;
         case 5:
            key = 5;
            break;
         default:
            key = 83;
            break;
         }

         chars[pos] = (char)(chars[pos] ^ (base ^ key));
         ++pos;
      } while(pos < chars.length);

      return chars;
   }
}

/*
 * Writes a text report of item trees, one section per category, after the user picks options in a
 * dialog. The constructor shows the options, opens the output writer, builds the helper writers
 * and stores the chosen flags, level limit and bookmark filter, then runs writeReport only if
 * sources or expertise is asked for. For each category, writeNodes makes two passes over the
 * registry entries: collectVisible marks the items to print in a BitSet by index, and writeNode
 * prints each marked root and its marked descendants depth-first. The path list passed through
 * writeNode holds the current item's ancestors and is shared with the TreeCollector so each keyed
 * entry is added along with that path.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

public class TreeReportWriter extends Guard {

   private final ParameterRegistry registry;
   private final Catalog labelProvider;
   /**
    * Style used for the status column, which is written only when both flags are on.
    */
   private final Align textStyle = Align.STATUS;
   private ItemListWriter planeWriter;
   private ClassSectionWriter casWriter;
   private boolean askSources;
   private boolean askExpertise;
   /**
    * Deepest item level printed when no bookmark filter is loaded; taken from the dialog's type
    * index.
    */
   private int maxLevel;
   /**
    * Bookmark filter; stays null unless maxLevel is at least 3, and while set it replaces the
    * level limit in collectVisible.
    */
   private Cache nodeFilter;
   private static final String[] strings;

   static {
      String[] decoded = new String[10];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char partLength = 9;
      int position = -1;
      int salt = 1;
      boolean lastBlock = false;
      while (true) {
          if (dataLength == 0) break;
         // Each block starts one past the current position; its length comes from the character
         // that follows the previous block.
         char[] chars = data.substring(++position, position + partLength).toCharArray();
         int index = 0;
         // every character is xored with the salt and a key repeating every seven characters
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 34;
                  break;
               case 1:
                  key = 104;
                  break;
               case 2:
                  key = 43;
                  break;
               case 3:
                  key = 21;
                  break;
               case 4:
                  key = 52;
                  break;
               case 5:
                  key = 119;
                  break;
               default:
                  key = 68;
            }

            chars[index] = (char)(chars[index] ^ (salt ^ key));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += partLength;
         if (position < dataLength) {
            partLength = data.charAt(position);
            continue;
         }

         // The second block set uses a different salt and length and sets lastBlock, so the loop
         // ends after it.
         if (lastBlock) {
            break;
         }

         data = "";
         dataLength = data.length();
         partLength = 3;
         position = -1;
         salt = 12;
         lastBlock = true;
      }

      strings = decoded;
   }

   public TreeReportWriter(Project mainContext, GraphicsConfiguration configuration) {
      super(mainContext, strings[8]);
      this.registry = Session.getPrimaryCatalog();
      this.labelProvider = mainContext.getMonitor();
      // Each early return below still runs the finally block, which closes the writer if it was
      // opened.
      if (!this.isStopped()) {
         PrintWriter writer = null;
         try {
            OptionsPanel2 optionsPanel = this.showOptions(
               EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_CAS, AskOption.ASK_EXPERTISE, AskOption.ASK_APP), configuration
            );
            if (optionsPanel == null) {
               return;
            }

            writer = this.openWriter(optionsPanel, configuration);
            if (writer == null) {
               return;
            }

            this.textWriter = this.createTextWriter(optionsPanel, writer);
            if (this.textWriter == null) {
               return;
            }

            this.modelBinder = new ModelBinder(mainContext, optionsPanel, this.options);
            this.planeWriter = new ItemListWriter(this.textWriter, mainContext, this.categories);
            this.casWriter = new ClassSectionWriter(this.textWriter, mainContext, this.categories);
            this.maxLevel = optionsPanel.getTypeIndex();
            this.nodeFilter = maxLevel < 3 ? null : mainContext.getBookmarks().load(optionsPanel.getBookmarkName());
            this.askSources = optionsPanel.isFlagA();
            this.askExpertise = optionsPanel.isFlagB();
            // With neither flag set, no item could pass collectVisible, so no report is written at
            // all.
            if (askSources || askExpertise) {
               this.writeReport();
               this.finishOutput();
            }
         } catch (Exception ex) {
            // Any failure while building or writing the report is shown to the user instead of
            // being thrown from the constructor.
            DialogReporter.reportError(this.frame, ex);
         } finally {
            if (writer != null) {
               writer.close();
            }
         }
      }
   }

   private void writeReport() {
      this.openOutput();
      this.prepareOutput();
      this.planeWriter.writeItems(1);
      this.casWriter.writeClasses(1);
      // The catalog title line is written only when the primary catalog has entries.
      if (this.report.getPrimaryCatalog().size() > 0) {
         this.textWriter.writeText(Messages.format(strings[4], TextStyle.Sentence) + strings[7] + this.report.getPrimaryCatalog().getTitle());
      }

      for (Category3 m : this.categories.getCategories()) {
         this.writeSection(m);
      }

      this.textWriter.flush();
   }

   private boolean isBothEnabled() {
      return this.askSources && this.askExpertise;
   }

   private void collectVisible(BitSet bits, Category3 group, Item2 item) {
      // Items deeper than maxLevel are skipped only when there is no bookmark filter; for example,
      // with maxLevel 2 and no filter, an item at level 3 and its whole subtree are left unmarked.
      if ((this.nodeFilter != null || !(item.getLevel() > this.maxLevel))) {
         Answer answer = group.getAccessPolicy().getState(item);
         // A NO answer is marked only if expertise is asked for, and a YES answer only if sources
         // are asked for; any other answer is always marked.
         if (answer != Answer.NO || this.askExpertise) {
            if (answer != Answer.YES || this.askSources) {
               bits.set(item.getIndex());
               // Children are visited only below items not answered NO, and when a filter is set
               // only below items that carry its tag.
               if (answer != Answer.NO) {
                  if (this.nodeFilter == null || this.nodeFilter.containsTag(item)) {
                     for (Item2 child : item.getChildren()) {
                        this.collectVisible(bits, group, child);
                     }
                  }
               }
            }
         }
      }
   }

   private void writeSection(Category3 m) {
      this.textWriter.writeEntry(1, String.format(strings[3], Messages.format(strings[6], TextStyle.Sentence), m));
      this.writeNodes(m);
   }

   private void writeNodes(Category3 m) {
      List<TreeItem4> treeNodes = new ArrayList<TreeItem4>();
      BitSet bits = new BitSet();

      // First pass marks visible items by index so the second pass can pick out the marked roots.
      for (Item2 node : this.registry.getEntriesFor(this.report)) {
         this.collectVisible(bits, m, node);
      }

      for (Item2 node : this.registry.getEntriesFor(this.report)) {
         if (bits.get(node.getIndex())) {
            TreeCollector collector = new TreeCollector(this.textWriter);
            // One extra column is needed for the status text when both flags are on, which also
            // adds the third heading below.
            this.textWriter.setIndent(this.isBothEnabled() ? 3 : 2);
            this.textWriter.endRegion();
            this.textWriter.writeHeading(Messages.get(strings[9]));
            this.textWriter.writeHeading(Messages.get(strings[0]));
            if (this.isBothEnabled()) {
               this.textWriter.writeHeading(Messages.get(strings[5]));
            }

            this.textWriter.endItem();
            this.writeNode(treeNodes, 0, bits, m, node, collector);
            // The collector's entries are flushed after the tree rows, so each root's keyed text
            // follows its own tree.
            this.textWriter.beginRegion();
            this.textWriter.flushRun();
            collector.flush();
            this.textWriter.flushRun();
         }
      }
   }

   private void writeNode(List<TreeItem4> treeNodes, int depth, BitSet bits, Category3 m, Item2 item, TreeCollector collector) {
      if (item != null) {
         if (bits.get(item.getIndex())) {
            // Trims the ancestor path to this depth before adding the item, so the list holds
            // exactly the chain from the root to this item.
            this.truncateTo(treeNodes, depth, (TreeItem4)item);
            Answer answer = m.getAccessPolicy().getState(item);
            this.textWriter.endRegion();
            this.textWriter.writeCaption(item.getName());
            // The shared builder is reused for every row, so it is cleared first and then indented
            // with one textAt(3) piece per level of depth.
            if (this.builder.length() > 0) {
               this.builder.delete(0, this.builder.length());
            }

            for (int i = 0; i < depth; i++) {
               this.builder.append(this.textWriter.textAt(3));
            }

            if (item.isFlagged()) {
               if (item.getKind() == 1) {
                  this.builder.append(strings[1]);
               }

               if (item.getKind() == 2) {
                  this.builder.append(strings[2]);
               }
            }

            this.builder.append(((TreeItem4)item).getText());
            this.textWriter.writeCaption(this.builder.toString());
            if (this.isBothEnabled()) {
               String statusLabel = answer.toString();
               // An item not answered NO that can expand and passes every page check shows the NS
               // rating label instead of its answer.
               if (answer != Answer.NO && TreeItem4.canExpand((TreeItem4)item, this.report) && this.isAllowed(item, m)) {
                  statusLabel = Rating.NS.getLabel();
               }

               this.textWriter.writeRunWith(this.textStyle, statusLabel);
            }

            this.textWriter.endItem();
            collector.addKeyedText(treeNodes, this.labelProvider.createEntry(m, item));
            // Children of a NO item are not printed, matching collectVisible, which never marks
            // below such an item.
            if (answer != Answer.NO) {
               for (Item2 child : item.getChildren()) {
                  this.writeNode(treeNodes, depth + 1, bits, m, child, collector);
               }
            }
         }
      }
   }

   /**
    * Returns false at the first page whose clock check fails; with no pages it returns true.
    */
   private boolean isAllowed(Item2 item, Category3 m) {
      ChangeClock clock = this.report.getClock();

      for (Page page : this.report.getEventBus().getColumns()) {
         if (!clock.check(m, page, (TreeItem4)item)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Example: at depth 2 with a path of 4 items, the last two are removed and the item is added,
    * leaving 3.
    */
   private void truncateTo(List<TreeItem4> treeNodes, int depth, TreeItem4 item) {
      while (treeNodes.size() > depth) {
         treeNodes.remove(treeNodes.size() - 1);
      }

      treeNodes.add(item);
   }
}

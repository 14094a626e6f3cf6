/*
 * Builds a text report for a project entirely inside the constructor. The constructor obtains an
 * options panel, a print writer and a text writer, then binds the model, creates three helper
 * writers and calls generate. generate writes fixed sections first and then two rule sections.
 * Each rule section renders one table per settings group that yields a RuleMatch, crossing the
 * matched model nodes with either the layer names or the pages. The shared flagged field is set by
 * each section before its tables and decides which renderer fills the cells, so section order
 * matters.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.List;

public class ReportBuilder2 extends Guard {
   /**
    * True while the required section is written and false during the optional one; it is read by
    * RuleMatch.create and by both cell evaluators.
    */
   private boolean flagged;
   private final Flags3 pageRenderer;
   private final Flags4 tableRenderer;
   /**
    * Supplies the groups that each rule table is built from, taken from the project's page
    * manager.
    */
   private final Folder settings;
   private ItemListWriter sheetWriter;
   private ClassSectionWriter rowWriter;
   private NotesWriter footerWriter;
   /**
    * Layer names cached from the model just before generate runs, because every table and cell
    * method reads them.
    */
   private List<LayerName> columns;
   private OptionsPanel2 options;
   private static final String[] strings;

   /**
    * Returns without writing anything if the guard is already cancelled, or if the options panel,
    * print writer or text writer comes back null.
    */
   public ReportBuilder2(Project project, GraphicsConfiguration configuration) {
      super(project, strings[9]);
      this.settings = project.getPageManager();
      this.pageRenderer = project.getRenderer();
      this.tableRenderer = project.getRendererCopy();
      if (!this.isCancelled()) {
         PrintWriter printWriter = null;

         try {
            OptionsPanel2 panel = this.options = this.openOptions(
               EnumSet.of(
                  AskOption.ASK_SOURCES,
                  new AskOption[]{AskOption.ASK_PLANES, AskOption.ASK_ASSETS, AskOption.ASK_DIMENSIONS, AskOption.ASK_PHASE0, AskOption.ASK_PHASES, AskOption.ASK_CAS}
               ),
               configuration
            );
            if (panel != null) {
               this.options = panel;
               printWriter = this.openWriter(panel, configuration);
               if (printWriter != null) {
                  // The text writer must exist before the three helper writers are built, since
                  // each of them receives it.
                  this.writer = this.openText(panel, printWriter);
                  if (this.writer != null) {
                     this.modelBinder = new ModelBinder(project, panel, this.context);
                     this.sheetWriter = new ItemListWriter(this.writer, project, this.model);
                     this.rowWriter = new ClassSectionWriter(this.writer, project, this.model);
                     this.footerWriter = new NotesWriter(this.writer, project, this.model);
                     this.columns = this.model.getLayerNames();
                     // generate and finish run only when every setup step succeeded; any exception
                     // during setup or writing goes to the dialog reporter.
                     this.generate();
                     this.finish();
                  }
               }
            }
         } catch (Exception e) {
            DialogReporter.reportException(this.owner, e);
         } finally {
            // The print writer is closed in every case once it was opened, including after an
            // exception.
            if (printWriter != null) {
               printWriter.close();
            }
         }
      }
   }

   /**
    * The two rule sections come last and in this order, because each one sets flagged before
    * writing its tables. The final flush pushes out all buffered text.
    */
   public void generate() {
      this.writeHeader();
      this.writeIntroduction();
      if (this.options.isDescSelected()) {
         this.writeSummaryTable();
      }

      this.writeFrame(1);
      this.sheetWriter.writeItems(1);
      this.rowWriter.writeClasses(1);
      this.rowWriter.writeMethods(2);
      this.footerWriter.writeNotes();
      this.writeRequiredSection();
      this.writeOptionalSection();
      this.writer.flush();
   }

   /**
    * Writes a legend line for each ColorBand entry, made of the index, a separator and the band
    * name. It only runs when the description option is selected, the same option that makes cells
    * show formatted values.
    */
   private void writeSummaryTable() {
      this.writer.writeIndented(3, Messages.get(strings[3]));
      this.writer.beginParagraph();
      this.writer.setIndent(1);
      int index = 0;

      while (index < ColorBand.size()) {
         this.writer.writeText("" + index + strings[5] + ColorBand.nameAt(index));
         index++;
         if (Guard.intCache() != null) {
            return;
         }
      }

      this.writer.endParagraph();
      this.writer.endItem();
   }

   /**
    * Before any table is written, sets flagged to true so that cells come from pageRenderer. It
    * then writes one block per page and one block per layer name. When the selection is non-empty,
    * only its first element is printed.
    */
   private void writeRequiredSection() {
      this.writer.writeEntry(1, Messages.format(strings[8], TextStyle.Sentence));
      java.util.Set<Object> selection = this.options.collectSelection();
      if (selection != null && selection.size() > 0) {
         this.writer.writeText(Messages.format(strings[2], TextStyle.Sentence) + strings[6] + selection.iterator().next());
      }

      this.flagged = true;

      for (Page group : this.model.getColumns()) {
         this.writeGroup(group);
         if (Guard.intCache() != null) {
            break;
         }
      }

      for (LayerName column : this.columns) {
         this.writeColumnGroup(column);
         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   /**
    * Mirrors writeRequiredSection, but sets flagged to false so that the same tables are filled
    * from tableRenderer.
    */
   private void writeOptionalSection() {
      this.writer.writeEntry(1, Messages.format(strings[0], TextStyle.Sentence));
      java.util.Set<Object> selection = this.options.collectSelection();
      if (selection != null && selection.size() > 0) {
         this.writer.writeText(Messages.format(strings[1], TextStyle.Sentence) + strings[10] + selection.iterator().next());
      }

      this.flagged = false;

      for (Page group : this.model.getColumns()) {
         this.writeGroup(group);
         if (Guard.intCache() != null) {
            break;
         }
      }

      for (LayerName column : this.columns) {
         this.writeColumnGroup(column);
         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   private void writeGroup(Page group) {
      // A null page is allowed here and gets NotesWriter.EMPTY_TITLE instead of a label.
      String title = group == null ? NotesWriter.EMPTY_TITLE : group.getLabel();
      this.writer.writeEntry(2, new StringBuilder().append(Messages.format(strings[7], TextStyle.Sentence)).append(strings[10]).append(title).toString());

      for (Category5 node : this.settings.getGroups()) {
         // A settings group that produces no match under the current flagged value is skipped
         // without output.
         RuleMatch match = RuleMatch.create(this.flagged, node, this.model.getRoot(), this.columns);
         if (match != null) {
            this.writeTable(match, group);
         }

         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   private void writeTable(RuleMatch match, Page group) {
      List<LayerName> layers = this.columns;
      this.writer.writeIndented(3, match.getSource().getName());
      // One label column plus one column per layer. For example, 3 layer names give a width of 4.
      int width = 1 + layers.size();
      this.writer.setWidth(width);
      this.writer.beginBlock();
      this.writer.writeLabel(Messages.get(strings[4]));

      for (LayerName column : layers) {
         // Header row: one styled cell per layer name, closed by endRegion before the data rows
         // start.
         this.writer.writeStyled(this.style, column.getName());
         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endRegion();

      // Each top-level match writes its own row, and writeRow then recurses into that match's
      // children.
      for (MatchTree tree : match.getMatches()) {
         this.writeRow(tree, group);
         if (Guard.intCache() != null) {
            return;
         }

         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endGroup();
   }

   /**
    * Writes one table row per tree node, then each child row after it. The result is a
    * depth-first, parent-first order.
    */
   private void writeRow(MatchTree tree, Page group) {
      this.writer.beginBlock();
      // builder is shared by every row, so it is emptied before the label is assembled.
      if (this.builder.length() > 0) {
         this.builder.delete(0, this.builder.length());
      }

      ModelNode node = tree.getNode();
      int level = 1;

      // Indent the row label by the node's depth
      while (true) {
         // Adds one indent unit for each level below the first. For example, a node at depth 3
         // gets two units and depth 1 gets none; the node's text is then appended and written
         // once.
         if (level < node.getDepth()) {
            this.builder.append(this.writer.textAt(3));
            level++;
            if (Guard.intCache() != null) {
               break;
            }

            if (Guard.intCache() == null) {
               continue;
            }
         }

         this.builder.append(node);
         this.writer.writeRunWith(this.builder.toString());
         break;
      }

      for (LayerName column : this.columns) {
         // The cell for each layer is evaluated against the same page and node, in the same order
         // as the header.
         this.writer.writeStyled(this.style, this.renderCell(group, node, column));
         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endRegion();

      for (MatchTree child : tree.getChildren()) {
         this.writeRow(child, group);
         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   /**
    * Transposed view: one block per layer name, where each table lists pages across instead of
    * layers.
    */
   private void writeColumnGroup(LayerName column) {
      this.writer.writeEntry(2, column.getRest());

      for (Category5 node : this.settings.getGroups()) {
         RuleMatch match = RuleMatch.create(this.flagged, node, this.model.getRoot(), this.columns);
         if (match != null) {
            this.writeTableForColumn(match, column);
         }

         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   private void writeTableForColumn(RuleMatch match, LayerName column) {
      List<Page> groups = this.model.getColumns();
      this.writer.writeIndented(4, match.getSource().getName());
      // One label column plus one per page in the model. For example, 5 pages give a width of 6.
      int width = 1 + groups.size();
      this.writer.setWidth(width);
      this.writer.beginBlock();
      this.writer.writeLabel(Messages.get(strings[11]));

      for (Page group : groups) {
         // Null pages appear as NotesWriter.EMPTY_NAME, matching the null handling in writeGroup.
         String label = group == null ? NotesWriter.EMPTY_NAME : group.getShortLabel();
         this.writer.writeStyled(this.style, label);
         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endRegion();

      for (MatchTree tree : match.getMatches()) {
         this.writeRowForColumn(tree, column);
         if (Guard.intCache() != null) {
            return;
         }

         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endGroup();
   }

   /**
    * Same row layout as writeRow, except the cells run over the model's pages for a single fixed
    * layer name.
    */
   private void writeRowForColumn(MatchTree tree, LayerName column) {
      this.writer.beginBlock();
      if (this.builder.length() > 0) {
         this.builder.delete(0, this.builder.length());
      }

      ModelNode node = tree.getNode();
      int level = 1;

      // Indent the row label by the node's depth
      while (true) {
         if (level < node.getDepth()) {
            this.builder.append(this.writer.textAt(3));
            level++;
            if (Guard.intCache() != null) {
               break;
            }

            if (Guard.intCache() == null) {
               continue;
            }
         }

         this.builder.append(node);
         this.writer.writeRunWith(this.builder.toString());
         break;
      }

      for (Page group : this.model.getColumns()) {
         this.writer.writeStyled(this.style, this.renderCell(group, node, column));
         if (Guard.intCache() != null) {
            break;
         }
      }

      this.writer.endRegion();

      for (MatchTree child : tree.getChildren()) {
         this.writeRowForColumn(child, column);
         if (Guard.intCache() != null) {
            break;
         }
      }
   }

   /**
    * With the description option on, a null formatted value becomes an empty cell, and an empty
    * formatted string is replaced by the writer's textAt(1). With the option off, the raw value's
    * text is used directly.
    */
   private String renderCell(Page group, ModelNode node, LayerName column) {
      if (this.options.isDescSelected()) {
         ColorRange count = this.evaluateFormatted(group, node, column);
         if (count == null) {
            return "";
         } else {
            String text = count.toString();
            if (text.length() == 0) {
               text = this.writer.textAt(1);
            }

            return text;
         }
      } else {
         return this.evaluateRaw(group, node, column).toString();
      }
   }

   private ColorRange evaluateFormatted(Page group, ModelNode node, LayerName column) {
      // flagged chooses the renderer: pageRenderer is called with four arguments, and
      // tableRenderer with six, where the extra positions are passed as null.
      return this.flagged
         ? this.pageRenderer.resolveColor(group, node, null, column)
         : this.tableRenderer.resolveColor(group, node, null, null, column, null);
   }

   private Measure2 evaluateRaw(Page group, ModelNode node, LayerName column) {
      // Uses the same renderer choice as evaluateFormatted, but returns the unformatted Measure2
      // value.
      return this.flagged
         ? this.pageRenderer.rawCell(group, node, null, column)
         : this.tableRenderer.rawCell(group, node, null, null, column, null);
   }

   // Decodes the class's packed string table
   static {
      // Twelve slots, all preset to empty strings, so any index not filled by the loop still holds
      // a non-null value.
      String[] decoded = new String[12];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 7;
      int offset = -1;
      int key = 91;
      boolean secondBlock = false;

      while (true) {
          // The loop exits at once when the current packed block has no length.
          if (packedLength == 0) break;
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 94;
                  break;
               case 1:
                  mask = 86;
                  break;
               case 2:
                  mask = 45;
                  break;
               case 3:
                  mask = 32;
                  break;
               case 4:
                  mask = 15;
                  break;
               case 5:
                  mask = 13;
                  break;
               default:
                  mask = 38;
                  break;
            }

            // Each character is XORed with the block key combined with a mask that repeats every
            // seven positions.
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset < packedLength) {
            // The character that follows a segment gives the next segment's length.
            segmentLength = packed.charAt(offset);
            continue;
         }

         if (secondBlock) {
            break;
         }

         // When the first block runs out, the loop switches once to a second block with its own
         // key and starting length. After that block ends, the loop stops.
         secondBlock = true;
         packed = "";
         packedLength = "".length();
         segmentLength = 2;
         offset = -1;
         key = 98;
      }

      strings = decoded;
   }
}

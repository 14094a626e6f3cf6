package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Builds and displays a tally report over the model's nodes, with export support.
class ReportDialog {
   private int totalCount; // Total nodes tallied.
   private MouseEvent lastEvent; // Last recorded mouse event.
   private String title; // The report's main heading.
   private String header; // Header of the first column.
   private String footer; // Formatted table text of the report.
   private final Window window; // Parent window for this dialog.
   private final Project model; // The application's data model.
   private final Folder source; // Source of the report data.
   private final List<ResourceNode> columns; // The data columns to display.
   private List<ReportRow> rows; // Report rows, one per group.
   private static final String[] strings;

   // Constructor that initializes and shows a specific type of report.
   ReportDialog(Window window, Folder source, int reportType) {
      Messages[] contexts = ViewNode.getHelpers();
      this.window = window;
      this.model = source.context;
      this.source = source;
      columns = Session.getCatalog().getEntries();
      title = "";
      header = "";
      footer = "";

      // Determine report type and build corresponding rows.
      if (reportType == 0) {
         title = Messages.translate(strings[5]);
         rows = buildPrimaryRows();
         header = strings[10];
      }

      if (reportType == 1) {
         title = Messages.translate(strings[7]);
         rows = buildSecondaryRows();
         header = strings[20];
      }

      if (reportType == 2) {
         title = Messages.translate(strings[13]);
         rows = buildTertiaryRows();
         header = strings[8];
      }

      if (rows == null) {
         footer = "";
         if (contexts != null) {
            footer = buildTable(rows, header);
         }
      } else {
         footer = buildTable(rows, header);
      }

      DialogReporter.showDialogWithListener(window, title, footer,
              new ReportDialogListener(this));
   }

   // Builds one report row per node category.
   private List<ReportRow> buildPrimaryRows() {
      Messages[] contexts = ViewNode.getHelpers();
      List<ReportRow> list = new ArrayList<ReportRow>();
      Iterator<Category5> groupIterator = source.getGroups().iterator();

      while(true) {
         Category5 group;
         ReportRow row;
         do {
            if (!groupIterator.hasNext()) {
               return list;
            }

            group = groupIterator.next();
            row = new ReportRow(this, group.getName());
            Iterator<ModelNode> nodeIterator = group.getNodes().iterator();

            while(true) {
               if (nodeIterator.hasNext()) {
                  ModelNode modelNode = nodeIterator.next();
                  accumulateEntry(row, modelNode);
                  if (contexts != null) {
                     break;
                  }

                  if (contexts == null) {
                     continue;
                  }
               }

               list.add(row);
               break;
            }
         } while(contexts == null);

         return list;
      }
   }

   // Builds one report row per scope group.
   private List<ReportRow> buildSecondaryRows() {
      Messages[] contexts = ViewNode.getHelpers();
      List<ReportRow> list = new ArrayList<ReportRow>();
      Iterator<Category3> groupIterator = source.context.getDocumentIndex().getGroups().iterator();

      while(true) {
         Category3 group;
         ReportRow row;
         do {
            if (!groupIterator.hasNext()) {
               return list;
            }

            group = groupIterator.next();
            row = new ReportRow(this, group.getIndentedName());
            Iterator<ModelNode> nodeIterator = source.getAllItems().iterator();

            while(true) {
               if (nodeIterator.hasNext()) {
                  ModelNode node = nodeIterator.next();
                  boolean hidden = node.isHidden();
                  if (contexts == null) {
                     if (hidden && contexts == null || node.hasChildren() && contexts == null) {
                        continue;
                     }

                     if (node.getScope() == group) {
                        accumulateEntry(row, node);
                     }

                     if (contexts == null) {
                        continue;
                     }
                  }
               }

               list.add(row);
               break;
            }
         } while(contexts == null);

         return list;
      }
   }

   // Builds one report row per card.
   private List<ReportRow> buildTertiaryRows() {
      Messages[] contexts = ViewNode.getHelpers();
      List<ReportRow> list = new ArrayList<ReportRow>();
      Iterator<Card> cardIterator = source.context.getConfigStore().getCards().iterator();

      while(true) {
         Card card;
         ReportRow row;
         do {
            if (!cardIterator.hasNext()) {
               return list;
            }

            card = cardIterator.next();
            row = new ReportRow(this, card.getTitle());
            Iterator<ModelNode> nodeIterator = source.getAllItems().iterator();

            while(true) {
               if (nodeIterator.hasNext()) {
                  ModelNode node = nodeIterator.next();
                  boolean hidden = node.isHidden();
                  if (contexts == null) {
                     if (hidden && contexts == null || node.hasChildren() && contexts == null) {
                        continue;
                     }

                     if (node.hasLink(card)) {
                        accumulateEntry(row, node);
                     }

                     if (contexts == null) {
                        continue;
                     }
                  }
               }

               list.add(row);
               break;
            }
         } while(contexts == null);

         return list;
      }
   }

   // Generates the formatted table text for the report.
   private String buildTable(List<ReportRow> rows, String header) {
      Messages[] contexts = ViewNode.getHelpers();
      int[] columnTotals = new int[columns.size()];

      // Pre-calculate column totals.
      rowLoop:
      for (ReportRow row : rows) {
         for (ResourceNode column : columns) {
            int index = columns.indexOf(column);
            columnTotals[index] += row.counts[index];
            if (contexts != null) {
               continue rowLoop;
            }
         }

         if (contexts != null) {
            break;
         }
      }

      StringBuilder html = new StringBuilder();
      html.append(strings[19]);
      html.append(strings[14]);
      appendText(html, Messages.translate(header));
      Iterator<ResourceNode> columnIterator = columns.iterator();

      while(true) {
         if (columnIterator.hasNext()) {
            ResourceNode column = columnIterator.next();
            appendText(html, column.getPrefix());
            if (contexts != null) {
               break;
            }

            if (contexts == null) {
               continue;
            }
         }

         appendText(html, Messages.translate(strings[18]));
         break;
      }

      Iterator<ReportRow> rowIterator = rows.iterator();
      Iterator<ResourceNode> cellIterator;

      while(true) {
         if (rowIterator.hasNext()) {
            ReportRow row = rowIterator.next();
            html.append(strings[15]);
            appendText(html, row.getEscapedLabel());
            cellIterator = columns.iterator();
            if (contexts != null) {
               break;
            }

            while(true) {
               if (cellIterator.hasNext()) {
                  ResourceNode column = cellIterator.next();
                  html.append(strings[1])
                          .append(row.counts[columns.indexOf(column)])
                          .append(strings[0]);
                  if (contexts != null) {
                     break;
                  }

                  if (contexts == null) {
                     continue;
                  }
               }

               html.append(strings[2])
                       .append(row.total)
                       .append(strings[6]);
               break;
            }

            if (contexts == null) {
               continue;
            }
         }

         html.append(strings[15]);
         appendText(html,
                 Messages.translateStyled(strings[16],
                         TextStyle.Upper));
         cellIterator = columns.iterator();
         break;
      }

      while(true) {
         if (cellIterator.hasNext()) {
            ResourceNode column = cellIterator.next();
            appendCount(html, columnTotals[columns.indexOf(column)]);
            if (contexts != null) {
               break;
            }

            if (contexts == null) {
               continue;
            }
         }

         appendCount(html, totalCount);
         html.append(strings[4]);
         break;
      }

      return html.toString();
   }

   // Appends a wrapped text value to the StringBuilder.
   private void appendText(StringBuilder html, String text) {
      html.append(strings[3])
              .append(text)
              .append(strings[11]);
   }

   // Appends a wrapped numeric value to the StringBuilder.
   private void appendCount(StringBuilder html, int count) {
      html.append(strings[17])
              .append(count)
              .append(strings[6]);
   }

   // Recursively traverses the node tree to collect data for the report.
   private void accumulateEntry(ReportRow row, ModelNode node) {
      Messages[] contexts = ViewNode.getHelpers();
      if (node.hasChildren()) {
         for (ModelNode child : node.getChildren()) {
            accumulateEntry(row, child);
            if (contexts != null) {
               return;
            }
         }

         if (contexts == null) {
            return;
         }
      }

      Selection flags = node.getFlags();
      Iterator<ResourceNode> columnIterator = columns.iterator();

      while(true) {
         if (columnIterator.hasNext()) {
            ResourceNode column = columnIterator.next();
            if (contexts != null) {
               break;
            }

            if (flags.isInClosure(column)) {
               row.addCount(column);
            }

            if (contexts == null) {
               continue;
            }
         }

         ++row.total;
         break;
      }

      ++totalCount;
   }

   // Writes the report data through the given table writer.
   private void writeTable(CsvWriter writer) {
      Messages[] contexts = ViewNode.getHelpers();
      if (rows != null && !rows.isEmpty()) {
         int[] columnTotals = new int[columns.size()];
         Iterator<ReportRow> rowIterator = rows.iterator();
         Iterator<ResourceNode> columnIterator;

         // Pre-calculate column totals.
         totalsLoop:
         while (true) {
            if (rowIterator.hasNext()) {
               ReportRow row = rowIterator.next();
               columnIterator = columns.iterator();
               if (contexts != null) {
                  break;
               }

               while (columnIterator.hasNext()) {
                  ResourceNode column = columnIterator.next();
                  int index = columns.indexOf(column);
                  columnTotals[index] += row.counts[index];
                  if (contexts != null) {
                     continue totalsLoop;
                  }
               }

               if (contexts == null) {
                  continue;
               }
            }

            writer.writeString(header);
            columnIterator = columns.iterator();
            break;
         }

         while(true) {
            if (columnIterator.hasNext()) {
               ResourceNode column = columnIterator.next();
               writer.writeString(column.getPrefix());
               if (contexts != null) {
                  break;
               }

               if (contexts == null) {
                  continue;
               }
            }

            writer.writeString(Messages.translate(strings[16]));
            writer.endRecord();
            break;
         }

         rowIterator = rows.iterator();
         Iterator<ResourceNode> cellIterator;

         while(true) {
            if (rowIterator.hasNext()) {
               ReportRow row = rowIterator.next();
               writer.writeString(row.getLabel());
               cellIterator = columns.iterator();
               if (contexts != null) {
                  break;
               }

               while(true) {
                  if (cellIterator.hasNext()) {
                     ResourceNode column = cellIterator.next();
                     writer.writeInt(row.counts[columns.indexOf(column)]);
                     if (contexts != null) {
                        break;
                     }

                     if (contexts == null) {
                        continue;
                     }
                  }

                  writer.writeInt(row.total);
                  writer.endRecord();
                  break;
               }

               if (contexts == null) {
                  continue;
               }
            }

            writer.writeString(Messages.translateStyled(strings[16],
                    TextStyle.Upper));
            cellIterator = columns.iterator();
            break;
         }

         while (cellIterator.hasNext()) {
            ResourceNode column = cellIterator.next();
            writer.writeInt(columnTotals[columns.indexOf(column)]);
            if (contexts != null) {
               return;
            }
         }

         writer.writeInt(totalCount);
         writer.endRecord();
      }
   }

   // Stores the last mouse event.
   private void setLastEvent(MouseEvent event) {
      lastEvent = event;
   }

   // Retrieves the stored mouse event.
   private MouseEvent getLastEvent() {
      return lastEvent;
   }

   // Handles the logic for exporting the report to a file.
   private void exportFile(GraphicsConfiguration configuration) {
      PrintWriter writer = null;
      try {
         try {
            File file = model.getFactory().resolveFile(model,
                    strings[12], configuration);
            if (file != null) {
               writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
                       strings[9]));
               TextWriter textWriter = new HtmlWriter(writer);
               textWriter.beginBlock(title);
               textWriter.writeEntry(1, title);
               textWriter.writeText(model.toString());
               textWriter.flushRun();
               textWriter.writeNote(footer);
               textWriter.flush();
            }
         } catch (Exception ex) {
            DialogReporter.reportExceptionFor(model, title, ex);
         }
      } finally {
         if (writer != null) {
            writer.close();
         }

      }
   }

   // --- Static accessors for the companion classes ---
   static List getColumnsOf(ReportDialog dialog) {
      return dialog.columns;
   }

   static void setLastEventOf(ReportDialog dialog, MouseEvent event) {
      dialog.setLastEvent(event);
   }

   static Project getModelOf(ReportDialog dialog) {
      return dialog.model;
   }

   static MouseEvent getLastEventOf(ReportDialog dialog) {
      return dialog.getLastEvent();
   }

   static void writeTableOf(ReportDialog dialog, CsvWriter writer) {
      dialog.writeTable(writer);
   }

   static Window getWindowOf(ReportDialog dialog) {
      return dialog.window;
   }

   static String getTitleOf(ReportDialog dialog) {
      return dialog.title;
   }

   static void exportFileOf(ReportDialog dialog, GraphicsConfiguration configuration) {
      dialog.exportFile(configuration);
   }

   // Decodes the protected string constants from their length-prefixed packed form.
   static {
      String[] decoded = new String[21];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = packed.length();
      int chunkLength = '\u0005';
      int position = -1;
      int seed = 101;
      boolean lastPart = false;

      while (true) {
         if (length == 0) break;
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 41;
                  break;
               case 1:
                  mask = 27;
                  break;
               case 2:
                  mask = 13;
                  break;
               case 3:
                  mask = 97;
                  break;
               case 4:
                  mask = 112;
                  break;
               case 5:
                  mask = 57;
                  break;
               default:
                  mask = 38;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < length) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         length = packed.length();
         chunkLength = '&';
         position = -1;
         seed = 96;
         lastPart = true;
      }

      strings = decoded;
   }
}

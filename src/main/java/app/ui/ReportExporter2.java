/*
 * Builds JSON report data for a request named by an action string: dispatch picks one export
 * routine, which builds a table, tree or ranking model from the session and request fields, then
 * writes column headers and one list of cells per row into the shared output node. Request field
 * names, output keys and action names are all read by index from a static string table that is
 * filled once when the class loads. Cells become plain text through a formatter for each table
 * kind, or, for items, folders, answers, paths, registries and documents, a small map built by
 * rowValues. Tree-based tables first expand the nodes the request names, and only then build the
 * table model from that tree.
 */
package app.ui;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ReportExporter2 {

   private final Project session;
   private final Map<String, String> params;
   private final JsonNode output;
   private final JsonNode request;
   private final ParameterRegistry context;
   /**
    * Shared lookup table: each index stands for one request key, output key or action name, so
    * code elsewhere depends on the fixed index order and the array length of 37.
    */
   private static final String[] STRINGS;

   static {
      // Decodes the string table: length-prefixed chunks, each XOR-masked with a key and a rotating mask
      String[] table = new String[37];
      // Every slot starts as a non-null string, so slots the decoder never reaches still work in
      // equals and put calls without a NullPointerException.
      java.util.Arrays.fill(table, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 7;
      // pos starts at -1 because the loop increments it first; this skips the length character
      // that sits before each chunk after the first.
      int pos = -1;
      int key = 108;
      boolean lastPart = false;
      while (true) {
         pos++;
         // Empty data ends decoding before substring runs, leaving the prefilled table as it is.
         if (dataLength == 0) break;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask depends only on the position inside the chunk, in a cycle of seven; for
            // example index 8 gives 8 % 7 = 1 and takes the second case. Each char is then XORed
            // with key combined with that mask.
            switch (index % 7) {
               case 0:
                  mask = 33;
                  break;
               case 1:
                  mask = 79;
                  break;
               case 2:
                  mask = 49;
                  break;
               case 3:
                  mask = 82;
                  break;
               case 4:
                  mask = 24;
                  break;
               case 5:
                  mask = 13;
                  break;
               default:
                  mask = 117;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning makes each decoded entry the canonical instance of its text, so identical
         // entries share one object.
         table[count++] = new String(chars).intern();
         pos += chunkLength;
         // The character right after a chunk is read as the next chunk's length, and the loop
         // continues within the same data block.
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         // The second block is decoded only once; after it the flag stops the loop.
         if (lastPart)
            break;
         // Switches to the second data block with its own key and first chunk length; count keeps
         // running, so its entries follow those of the first block.
         data = "";
         dataLength = data.length();
         chunkLength = 4;
         pos = -1;
         key = 88;
         lastPart = true;
      }
      STRINGS = table;
   }//<clinit>

   ReportExporter2(Project session, Map<String, String> params, JsonNode output, JsonNode request) {
      this.session = session;
      this.params = params;
      this.output = output;
      this.request = request;
      // The catalog is fetched once here and reused by every export that builds a PolicyEvaluator
      // during this instance's life.
      this.context = Session.getPrimaryCatalog();
   }//<init>

   /**
    * action must not be null, since it is compared with equals. A blocked request returns before
    * any branch runs, and the first table entry that matches decides the export; anything
    * unmatched goes to reportUnknown.
    */
   public void dispatch(String action) {
      DebugLog.log(STRINGS[1], (Object) action);
      if (ConfigUtil.isBlocked(session, params, output))
         return;

      if (action.equals(STRINGS[13]))
         exportTable();
      else if (action.equals(STRINGS[31]))
         exportBqiTable();
      else if (action.equals(STRINGS[18]))
         exportRankedItems();
      else if (action.equals(STRINGS[24]))
         exportBpmTable();
      else if (action.equals(STRINGS[25]))
         exportBpkTable();
      else if (action.equals(STRINGS[4]))
         exportBplTable();
      else if (action.equals(STRINGS[12]))
         TreeExporter2.fillTree(session, params, output, request);
      else
         ConfigUtil.reportUnknown(params, output, action);
   }//dispatch

   private void exportTable() {
      // A null group ends the export without writing headers or rows.
      Category3 group = ConfigUtil.resolveGroup(session, request);
      if (group == null)
         return;

      String pathStr = request.getString(STRINGS[14]);
      DocumentModel doc = Destinations.findDocument(session, pathStr);
      if (ConfigUtil.isBlocked(params, output, doc))
         return;

      List<Page> items = ConfigUtil.collectItems(session, request);
      // List.remove(Object) drops only the first EMPTY entry, so a list with two of them still has
      // one left.
      items.remove(Page.EMPTY);

      // An empty selection writes an error and returns before any headers are written.
      if (items.isEmpty()) {
         ConfigUtil.reportError(params, output, null, STRINGS[2]);
         return;
      }

      // The page order of the document supplies the default range ends, so it must not be empty,
      // or get(0) throws IndexOutOfBoundsException.
      List<Page> itemsSort = session.getEventBus().getPagesFor(doc);
      Page from = null;
      // from falls back to the first page when the key is absent and also when the name does not
      // resolve to a page.
      if (request.containsKey(STRINGS[28]))
         from = Destinations.findPage(session, request.getString(STRINGS[28]));
      if (null == from)
         from = itemsSort.get(0);

      Page to = null;
      if (request.containsKey(STRINGS[26]))
         to = Destinations.findPage(session, request.getString(STRINGS[26]));
      // With five pages the default end is index 4, the last page.
      if (null == to)
         to = itemsSort.get(itemsSort.size() - 1);

      Set<String> expandedIds = request.getStringSet(STRINGS[27]);

      Canvas canvas = Canvas.create(group, doc);
      MethodAnalysis logic = session.analyze(doc, group);

      TreeModelBuilder treeBuilder = new TreeModelBuilder(doc, session, canvas);
      RowSelectRenderer tree = new RowSelectRenderer(session, treeBuilder.getRoot());
      tree.setCellRenderer(new NodeRenderer(session));
      // Expansion runs before DetailTableModel is built from the tree and the same id set.
      expandSelectedJq(tree, expandedIds);

      DetailTableModel tableModel = new DetailTableModel(tree, logic, expandedIds);
      tableModel.setRange(from);
      tableModel.setTo(to);

      // headers
      JsonNode headers = JsonNode.createList();
      // The id column is always left out, and the hidden column only in the unpaid edition; for
      // example, six columns with idColumn 0 and hiddenColumn 5 give four headers there.
      for (int i = 0; i < tableModel.getColumnCount(); i++) {
         if (i == tableModel.idColumn) continue;
         if ((!EditionInfo.isPaidEdition()) && i == tableModel.hiddenColumn) continue;
         headers.add((Object) tableModel.getColumnName(i));
      }
      output.put(STRINGS[0], headers);

      // rows
      JsonNode rows = JsonNode.createList();
      for (int row = 0; row < tableModel.getRowCount(); row++) {
         JsonNode cells = JsonNode.createList();
         rows.add(cells);

         // Cells skip exactly the columns the headers skipped, so each cell lines up with its
         // header position.
         for (int col = 0; col < tableModel.getColumnCount(); col++) {
            if (col == tableModel.idColumn) continue;
            if ((!EditionInfo.isPaidEdition()) && col == tableModel.hiddenColumn) continue;
            // The path column holds the row's item, described as a map, in place of the column
            // value.
            if (col == tableModel.pathColumn) {
               cells.add(rowValues(tableModel.getItemAt(row)));
               continue;
            }
            // Columns that have a renderer get the structured map form; all other columns get
            // text.
            if (tableModel.getColumnRenderer(col) != null) {
               cells.add(rowValues(tableModel.getValueAt(row, col)));
            } else {
               cells.add((Object) cellText(tableModel, row, col));
            }
         }
      }

      output.put(STRINGS[6], rows);
   }//exportTable

   /**
    * For each id, walks the whole tree in preorder and expands the parent of the first TreeItem5
    * whose display name matches, which makes that node visible. The cost grows as ids times nodes.
    * Any exception, for example a match on the parentless root, is logged and stops the remaining
    * ids.
    */
   private void expandSelectedJq(RowSelectRenderer tree, Set<String> expandedIds) {
      try {
         final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
         DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

         for (String id : expandedIds) {
            Enumeration<?> nodesEnum = root.preorderEnumeration();

            while (nodesEnum.hasMoreElements()) {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesEnum.nextElement();
               Object userObject = node.getUserObject();
               if (!(userObject instanceof TreeItem5))
                  continue;

               if (((TreeItem5) userObject).getDisplayName().equals(id)) {
                  DefaultMutableTreeNode toExpand = (DefaultMutableTreeNode) node.getParent();
                  tree.expandPath(new TreePath(toExpand.getPath()));
                  break;
               }
            }
         }
      } catch (Exception e) {
         DebugLog.logException(e);
      }
   }//expandSelectedJq

   /**
    * The first matching column branch decides the format, so a column index that equals two fields
    * takes the earlier branch. Kind values must be ColorValue and are written as their ordinal;
    * state values must be SelectionState2, or the cast throws ClassCastException.
    */
   private String cellText(DetailTableModel model, int row, int col) {
      Object value = model.getValueAt(row, col);
      if (null==value)
         return null;

      if (col == model.nameColumn)
         return value.toString();
      else if (col == model.kindColumn)
         return String.valueOf(((ColorValue) value).ordinal());
      else if (col == model.stateColumn)
         return String.valueOf(ConfigUtil.stateText((SelectionState2) value));
      else if (col == model.hiddenColumn)
         return value.toString();
      else if (model.getColumnRenderer(col) != null)
         return value.toString();
      else if (col == model.labelColumn)
         return value.toString();
      else {
         // For columns without a branch of their own, CellValue supplies its own text and anything
         // else uses toString.
         if (value instanceof CellValue)
            return ((CellValue) value).text();
         else
            return value.toString();
      }
   }//cellText

   /**
    * Works like exportTable, but the page order comes from the event bus's item search, the tree
    * root from the render cache, and the values from a PolicyEvaluator over the group and the
    * catalog.
    */
   private void exportBqiTable() {
      Category3 group = ConfigUtil.resolveGroup(session, request);
      if (group == null)
         return;

      List<Page> items = ConfigUtil.collectItems(session, request);
      items.remove(Page.EMPTY);

      if (items.isEmpty()) {
         ConfigUtil.reportError(params, output, null, STRINGS[20]);
         return;
      }

      List<Page> itemsSort = session.getEventBus().findItems("");
      Page from = null;
      if (request.containsKey(STRINGS[28]))
         from = Destinations.findPage(session, request.getString(STRINGS[28]));
      if (null == from)
         from = itemsSort.get(0);

      Page to = null;
      if (request.containsKey(STRINGS[26]))
         to = Destinations.findPage(session, request.getString(STRINGS[26]));
      if (null == to)
         to = itemsSort.get(itemsSort.size() - 1);

      // The expanded ids use a different request key than exportTable does.
      Set<String> expandedIds = request.getStringSet(STRINGS[16]);

      RowSelectRenderer tree = new RowSelectRenderer(session, session.getRenderCache().getRootNode());
      expandSelectedJu(tree, expandedIds);

      PolicyEvaluator calculator = new PolicyEvaluator(group, context);
      RowModel tableModel = new RowModel(tree, calculator, session, null);
      tableModel.setFrom(from);
      tableModel.setTo(to);

      // headers
      JsonNode headers = JsonNode.createList();
      for (int i = 0; i < tableModel.getColumnCount(); i++) {
         if (i == tableModel.idColumn) continue;
         if ((!EditionInfo.isPaidEdition()) && i == tableModel.hiddenColumn) continue;
         headers.add((Object) tableModel.getColumnName(i));
      }
      output.put(STRINGS[0], headers);

      // rows
      JsonNode rows = JsonNode.createList();
      for (int row = 0; row < tableModel.getRowCount(); row++) {
         JsonNode cells = JsonNode.createList();
         rows.add(cells);

         for (int col = 0; col < tableModel.getColumnCount(); col++) {
            if (col == tableModel.idColumn) continue;
            if ((!EditionInfo.isPaidEdition()) && col == tableModel.hiddenColumn) continue;
            // The item column is written as a map, the same way as the path column in exportTable.
            if (col == tableModel.itemColumn) {
               cells.add(rowValues(tableModel.getItemAt(row)));
            } else {
               cells.add((Object) bqiCellText(tableModel, row, col));
            }
         }
      }

      output.put(STRINGS[6], rows);
   }//exportBqiTable

   /**
    * Does the same as expandSelectedJq, but matches Item2 user objects and takes any JTree.
    */
   private void expandSelectedJu(javax.swing.JTree tree, Set<String> expandedIds) {
      try {
         final DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
         DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

         for (String id : expandedIds) {
            Enumeration<?> nodesEnum = root.preorderEnumeration();

            while (nodesEnum.hasMoreElements()) {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesEnum.nextElement();
               Object userObject = node.getUserObject();
               if (!(userObject instanceof Item2))
                  continue;

               if (((Item2) userObject).getDisplayName().equals(id)) {
                  DefaultMutableTreeNode toExpand = (DefaultMutableTreeNode) node.getParent();
                  tree.expandPath(new TreePath(toExpand.getPath()));
                  break;
               }
            }
         }
      } catch (Exception e) {
         DebugLog.logException(e);
      }
   }//expandSelectedJu

   /**
    * The type checks are separate ifs, not an else-if chain, so a value of several matching types
    * collects keys from each, and later puts overwrite shared keys such as the display and path
    * names. Null or an unmatched type yields an empty map.
    */
   private JsonNode rowValues(Object value) {
      JsonNode cellValueNode = JsonNode.createMap();

      if (value instanceof Item2) {
         Item2 item = (Item2) value;
         cellValueNode.put(STRINGS[23], (Object) ConfigUtil.labelOf(item));
         cellValueNode.put(STRINGS[32], item.getLevel());
         cellValueNode.put(STRINGS[10], item.getKind());
         // The flag is added only when status is 2; in any other case the key is absent, not
         // false.
         if (item.getStatus() == 2)
            cellValueNode.put(STRINGS[34], Boolean.valueOf(true));
         cellValueNode.put(STRINGS[21], (Object) item.getDisplayName());
         cellValueNode.put(STRINGS[35], (Object) item.getPathName());
      }

      if (value instanceof TreeNode3) {
         TreeNode3 folder = (TreeNode3) value;
         cellValueNode.put(STRINGS[36], (Object) ConfigUtil.labelOf(folder));
         cellValueNode.put(STRINGS[8], folder.getLevel());
         cellValueNode.put(STRINGS[33], folder.getKind().ordinal());
         if (folder.getStatus() == 2)
            cellValueNode.put(STRINGS[22], Boolean.valueOf(true));
         cellValueNode.put(STRINGS[21], (Object) folder.getDisplayName());
         cellValueNode.put(STRINGS[35], (Object) folder.getPathName());
      }

      if (value instanceof Answer) {
         Answer answer = (Answer) value;
         cellValueNode.put(STRINGS[11], ConfigUtil.answerText(answer));
      }

      if (value instanceof String) {
         String pathStr = (String) value;
         // The flag is true only for a non-empty path; for example, "a/b" gives true and a length
         // of zero gives false.
         cellValueNode.put(STRINGS[3], Boolean.valueOf(pathStr.length() > 0));
         cellValueNode.put(STRINGS[17], (Object) pathStr);
      }

      if (value instanceof ParameterRegistry) {
         ParameterRegistry page = (ParameterRegistry) value;
         // Registry and document values have no tree depth, so their level is written as 0.
         cellValueNode.put(STRINGS[8], 0);
         cellValueNode.put(STRINGS[35], (Object) page.toString());
      }

      if (value instanceof DocumentModel) {
         DocumentModel path = (DocumentModel) value;
         cellValueNode.put(STRINGS[8], 0);
         cellValueNode.put(STRINGS[21], (Object) path.getTitleName());
         cellValueNode.put(STRINGS[35], (Object) path.getFileName());
      }

      return cellValueNode;
   }//rowValues

   /**
    * The column meanings differ from cellText: here stateColumn holds a ColorValue ordinal and
    * labelColumn holds a SelectionState2. Answer columns are recognised by a non-null
    * getAnswerColumn and formatted with answerText.
    */
   private String bqiCellText(RowModel model, int row, int col) {

      Object value = model.getValueAt(row, col);
      if (null==value)
         return null;

      if (col == model.nameColumn)
         return value.toString();
      else if (col == model.kindColumn)
         return value.toString();
      else if (col == model.pathColumn)
         return value.toString();
      else if (col == model.stateColumn)
         return String.valueOf(((ColorValue) value).ordinal());
      else if (col == model.labelColumn)
         return String.valueOf(ConfigUtil.stateText((SelectionState2) value));
      else if (col == model.hiddenColumn)
         return value.toString();
      else if (model.getAnswerColumn(col) != null)
         return String.valueOf(ConfigUtil.answerText((Answer) value));
      else if (col == model.extraColumn)
         return value.toString();
      else {
         if (value instanceof CellValue)
            return ((CellValue) value).text();
         else
            return value.toString();
      }
   }//bqiCellText

   private void exportRankedItems() {
      Category3 group = ConfigUtil.resolveGroup(session, request);
      PolicyEvaluator calculator = new PolicyEvaluator(group, context);
      // The page comes from the request, with the event bus's entry 0 as the fallback; a null page
      // ends the export.
      Page current = ConfigUtil.resolvePage(session, request, session.getEventBus().lookup(0));
      if (current == null)
         return;

      Set<Category2> selectedIds = new HashSet<>();
      // The ranker gets an empty selection set, so it ranks against the current page alone.
      CandidateRanker sortedList = new CandidateRanker(calculator, current, selectedIds);
      List<Item2> pages = sortedList.getSortedList();

      JsonNode rows = JsonNode.createList();
      // Each ranked item becomes one map with its normalized score, display name and path name;
      // this export writes no headers.
      for (Item2 page : pages) {
         JsonNode row = JsonNode.createMap();
         rows.add(row);
         row.put("", sortedList.getNormalizedScore(page));
         row.put(STRINGS[7], (Object) page.getDisplayName());
         row.put(STRINGS[15], (Object) page.getPathName());
      }

      output.put(STRINGS[6], rows);
   }//exportRankedItems

   /**
    * The Bpm, Bpk and Bpl exports share createTree and leave out column 0 of their ItemListModel
    * in both headers and cells.
    */
   private void exportBpmTable() {
      Page current = ConfigUtil.resolvePage(session, request, Page.EMPTY);
      if (current == null)
         return;

      RowSource3 viewTree = createTree();
      if (viewTree == null)
         return;

      // This table is built over AppServices and the resolved page, while the Bpk and Bpl tables
      // take the session and the tree directly.
      AppServices store = new AppServices(session, null, viewTree);
      ItemListModel table = new ItemListModel(store, current);

      JsonNode headers = JsonNode.createList();
      for (int i = 0; i < table.getColumnCount(); i++) {
         if (i == 0) continue;
         headers.add((Object) table.getColumnName(i));
      }
      output.put(STRINGS[0], headers);

      JsonNode rows = JsonNode.createList();
      for (int row = 0; row < table.getRowCount(); row++) {
         JsonNode cells = JsonNode.createList();
         rows.add(cells);

         for (int col = 0; col < table.getColumnCount(); col++) {
            if (col == 0) continue;
            cells.add((Object) bpmCellText(table, row, col));
         }
      }

      output.put(STRINGS[6], rows);
   }//exportBpmTable

   /**
    * Column 6 goes through ModelRenderer, 8 through DateRenderer and 9 through BooleanRenderer;
    * every other column, including 10 and above, uses toString.
    */
   private String bpmCellText(ItemListModel model, int row, int col) {

      Object value = model.getValueAt(row, col);
      if (null==value)
         return null;

      switch (col) {
         case 1:
            return value.toString();
         case 2:
            return value.toString();
         case 3:
            return value.toString();
         case 4:
            return value.toString();
         case 5:
            return value.toString();
         case 6:
            return ModelRenderer.render(session, value);
         case 7:
            return value.toString();
         case 8:
            return DateRenderer.render(session, value);
         case 9:
            return BooleanRenderer.render(value);
      }

      return value.toString();
   }//bpmCellText

   private void exportBpkTable() {
      RowSource3 currentTree = createTree();
      if (currentTree == null)
         return;

      ItemListModel table = new ItemListModel(session, currentTree);

      JsonNode headers = JsonNode.createList();
      for (int i = 0; i < table.getColumnCount(); i++) {
         if (i == 0) continue;
         headers.add((Object) table.getColumnName(i));
      }
      // Headers and rows are written under different output keys than in the other table exports.
      output.put(STRINGS[9], headers);

      JsonNode rows = JsonNode.createList();
      for (int row = 0; row < table.getRowCount(); row++) {
         JsonNode cells = JsonNode.createList();
         rows.add(cells);

         for (int col = 0; col < table.getColumnCount(); col++) {
            if (col == 0) continue;
            cells.add((Object) bpkCellText(table, row, col));
         }
      }

      output.put(STRINGS[5], rows);
   }//exportBpkTable

   private String bpkCellText(ItemListModel model, int row, int col) {
      Object value = model.getValueAt(row, col);
      if (null==value)
         return null;

      switch (col) {
         case 1:
            return value.toString();
         case 2:
            return value.toString();
         case 3:
            return value.toString();
      }

      return value.toString();
   }//bpkCellText

   private RowSource3 createTree() {
      // A missing or unresolved start name falls back to Page.EMPTY, so this method never returns
      // null.
      Page start = Destinations.findPage(session, request.getString(STRINGS[29]));
      if (start == null)
         start = Page.EMPTY;

      // The row limit defaults to 20 when the request has no value for this key.
      int days = request.getInt(STRINGS[30], 20);

      Node2[] columns = session.getRenderer().getColumns();
      FilterSpec filterSpec = new FilterSpec(session);
      filterSpec.setFlag(5, true);
      filterSpec.setLimit(days);

      RowSource3 viewTree = new RowSource3(session, columns, filterSpec);
      // The start page is set after construction, so the RowSource3 is built with the filter
      // already set up.
      viewTree.setStart(start);
      return viewTree;
   }//createTree

   private void exportBplTable() {
      RowSource3 currentTree = createTree();
      if (currentTree == null)
         return;

      ItemListModel table = new ItemListModel(session, currentTree);

      JsonNode headers = JsonNode.createList();
      for (int i = 0; i < table.getColumnCount(); i++) {
         if (i == 0) continue;
         headers.add((Object) table.getColumnName(i));
      }
      output.put(STRINGS[0], headers);

      JsonNode rows = JsonNode.createList();
      for (int row = 0; row < table.getRowCount(); row++) {
         JsonNode cells = JsonNode.createList();
         rows.add(cells);
         for (int col = 0; col < table.getColumnCount(); col++) {
            if (col == 0) continue;
            cells.add((Object) bplCellText(table, row, col));
         }
      }

      output.put(STRINGS[6], rows);
   }//exportBplTable

   /**
    * Columns 1 to 3 use toString; every later column is rendered as a boolean.
    */
   private String bplCellText(ItemListModel model, int row, int col) {

      Object value = model.getValueAt(row, col);
      if (null==value)
         return null;

      switch (col) {
         case 1:
            return value.toString();
         case 2:
            return value.toString();
         case 3:
            return value.toString();
         default:
            return BooleanRenderer.render(value);
      }
   }//bplCellText

}//ReportExporter2

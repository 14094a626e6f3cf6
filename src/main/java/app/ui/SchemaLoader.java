/*
 * Rebuilds schema objects in a Project model from a series of database tables read through a
 * DatabaseConnection. loadAll runs the loaders in a fixed order: the early ones fill the lookup
 * maps held on the instance, and the later ones read those maps to attach pages, ratings, flags,
 * visibility, cards, widgets and rules to already-resolved entries. The bindings map, from integer
 * row id to a CacheEntryWriter pairing a group with an entry, connects most of the tables.
 * Optional tables are skipped when the connection reports them missing. SQL errors in those
 * optional loaders are logged, while the other loaders pass them to the caller.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SchemaLoader {
   private final DatabaseConnection connection;
   private final Project model;
   /**
    * Class items keyed by row name, filled by loadClasses through findClass and read by
    * loadBindings and loadGroups.
    */
   private final Map<String, Item2> tablesByName = new HashMap();
   /**
    * Row id to binding; loadBindings, loadIndexes and loadProperties all write here, so a later
    * loader replaces an earlier binding with the same id, and every loader after them looks
    * bindings up by id.
    */
   private final Map<Integer, CacheEntryWriter> bindings = new HashMap();
   /**
    * Group resolved for each id in loadBindings; it is stored before the item check, so an id can
    * be present here without a binding. loadLinks reads it for numeric targets.
    */
   private final Map<Integer, Category3> attributesById = new HashMap();
   /**
    * Row name for each id, recorded in loadBindings before any lookup can skip the row; loadLinks
    * uses it to reach tablesByClass.
    */
   private final Map<Integer, String> namesById = new HashMap();
   /**
    * Items found in the primary catalog by decoded class key, keyed by row name; read only by
    * loadLinks.
    */
   private final Map<String, Item2> tablesByClass = new HashMap();
   /**
    * Table of 82 text constants filled once by the static initializer; every table, column and log
    * text in this class is taken from it by index.
    */
   private static final String[] strings;

   /**
    * Only stores its collaborators; nothing is read until loadAll is called.
    */
   SchemaLoader(DatabaseConnection connection, Project model) {
      this.connection = connection;
      this.model = model;
   }

   /**
    * Every message goes to the debug log, and is copied to the error log only when
    * Actions.isEnabled(1) is true.
    */
   private static void logMessage(String message) {
      DebugLog.logLine(message);
      if (Actions.isEnabled(1)) {
         ErrorLog.logMessage(message);
      }

   }

   /**
    * The order is required: loadClasses fills tablesByName before loadBindings reads it, and the
    * three binding loaders must finish before roles, links, options, locks, values and widgets
    * look ids up. An SQLException from a loader that throws stops every later step.
    */
   void loadAll() throws SQLException {
      logMessage(strings[1]);
      this.loadClasses();
      this.loadTableParts();
      this.loadRelations();
      logMessage(strings[20]);
      logMessage(strings[30]);
      this.loadBindings();
      this.loadIndexes();
      logMessage(strings[44]);
      this.loadProperties();
      logMessage(strings[65]);
      logMessage(strings[23]);
      this.loadRoles();
      this.loadLinks();
      logMessage(strings[2]);
      this.applyOptions();
      logMessage(strings[66]);
      this.applyLocks();
      this.applyValues();
      logMessage(strings[73]);
      this.loadWidgets();
      logMessage(strings[14]);
      this.loadGroups();
   }

   /**
    * Has three outcomes. A null key logs a message and returns null, so callers skip the row. An
    * empty key maps to Page.EMPTY. Any other key goes to Destinations.findPage, which can itself
    * return null.
    */
   private static Page resolveKey(Project model, String key) {
      if (key == null) {
         ReportLog.logSum(Messages.text(strings[48]), new BatchStatement[0]);
         return null;
      } else if (!key.isEmpty()) {
         return Destinations.findPage(model, key);
      } else {
         return Page.EMPTY;
      }
   }

   /**
    * For each row, finds the file and gets or adds the named item, then marks it locked. The key
    * column picks the action: a parent key moves the item under another node, a label key sets the
    * label and keeps the raw value, and any other key is just stored in the item's attribute map.
    */
   private void loadTableParts() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[77])) {
         return;
      }

      try {
         String labelKey = strings[51];
         Table table = SqlHelper.openTable(strings[70]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            String fileName = table.readString(rows, strings[67]);
            DocumentModel file = this.model.findFile(fileName);
            // When getCurrentSql returned null, this returns on the first row before anything in
            // the model changes.
            if (sql == null) {
               return;
            }

            if (file == null && sql != null) {
               continue;
            }

            TreeItem5 item = file.getOrAddItem(table.readString(rows, strings[10])).toItem();
            if (item == null && sql != null) {
               continue;
            }

            item.markLocked();
            Map attributes = item.getAttributeMap();
            String key = table.readString(rows, strings[45]);
            String value = table.readString(rows, strings[43]);
            // A parent row attaches the item under the node named by the value and does not go on
            // to the attribute map, because continue skips the general put below.
            if (key.equals(strings[34])) {
               TreeNode3 parentNode = Destinations.findNode(this.model, file, value);
               if (parentNode == null && sql != null) {
                  continue;
               }

               TreeItem5 parent = parentNode.toItem();
               if (parent == null && sql != null) {
                  continue;
               }

               parent.addChild(item);
               if (sql != null) {
                  continue;
               }
            }

            // Example: a value of "[x] Name" gives the label "Name", while the map keeps "[x]
            // Name" under the key.
            if (key.equals(labelKey)) {
               String label = stripBrackets(value);
               item.setLabel(label);
               attributes.put(key, value);
               if (sql != null) {
                  continue;
               }
            }

            attributes.put(key, value);
            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   /**
    * Works in two phases. It first gathers rows into a GroupedTable keyed by file and group key,
    * so one relation can span several rows. It then turns each group into a child item through
    * Names.create and adds it under the parent item named by one attribute.
    */
   private void loadRelations() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[9])) {
         return;
      }

      GroupedTable groups = new GroupedTable();

      try {
         Table table = SqlHelper.openTable(strings[53]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            String fileName = table.readString(rows, strings[67]);
            String groupKey = table.readString(rows, strings[17]);
            String key = table.readString(rows, strings[24]);
            String value = table.readString(rows, strings[27]);
            groups.put2(fileName, groupKey, key, value);
            if (sql == null) {
               break;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

      // The second phase runs even when reading stopped on an SQLException, so the groups gathered
      // before the failure are still built.
      Iterator iterator = groups.getGroups().iterator();

      while(iterator.hasNext()) {
         Group group = (Group)iterator.next();

         // Each group has its own try, so an exception in one group is logged and the next group
         // is still processed.
         try {
            DocumentModel file = this.model.findFile(group.getKey());
            if (file == null && sql != null) {
               continue;
            }

            String kind = group.getKind();
            if (kind == null && sql != null) {
               continue;
            }

            String title = group.getAttribute(strings[4]);
            // A group with no title attribute gets a message text as its title.
            if (title == null) {
               title = Messages.text(strings[57]);
            }

            TreeItem5 parent = file.getItem(group.getAttribute(strings[31])).toItem();
            if (parent == null && sql != null) {
               continue;
            }

            // Names.create may return null, and then nothing is validated or attached for this
            // group.
            TreeItem5 child = Names.create(file, kind, title, group.getAttribute(strings[15]), group.getAttribute(strings[11]), group.getAttribute(strings[58]));
            if (child != null) {
               Category2.validate(group.getAttribute(strings[71]));
               parent.addChild(child);
            }
         } catch (Exception ex) {
            DebugLog.logException(ex);
         }

         if (sql == null) {
            break;
         }
      }

   }

   /**
    * Returns the trimmed text after the first ']' that follows the first '['. Example: "[PK] id "
    * gives "id". Without a '[' the search starts at 0. Without a ']' indexOf gives -1, the start
    * becomes 0, and the whole text is trimmed. Null text throws, and the catch returns "".
    */
   private String stripBrackets(String text) {
      try {
         return text.substring(text.indexOf(93, text.indexOf(91)) + 1).trim();
      } catch (Exception ex) {
         return "";
      }
   }

   /**
    * For each row it keeps two lookups. One uses the item found by name and raw class key across
    * three catalogs, through findClass. The other uses the primary-catalog item found by the
    * decoded key. The two go into separate maps.
    */
   private void loadClasses() throws SQLException {
      Table table = SqlHelper.openTable(strings[54]);
      String sql = BatchStatement.getCurrentSql();
      ResultSet rows = table.qualifiedName(this.connection);

      while(rows.next()) {
         String name = table.readString(rows, strings[29]);
         String classKey = table.readString(rows, strings[39]);
         // findClass is called twice per row, so a missing class writes two different debug lines.
         if (this.findClass(name, classKey) == null) {
            DebugLog.logLabeled(strings[7], (Object)name);
         }

         Item2 found = this.findClass(name, classKey);
         if (found == null) {
            DebugLog.logLabeled(strings[36], (Object)name);
         }

         if (found != null) {
            this.tablesByName.put(name, found);
         }

         // The by-key lookup uses the decoded key, while findClass above received the raw column
         // value.
         String decodedKey = HexCodec2.decode(classKey);
         Item2 byKey = Session.getPrimaryCatalog().findByKey(decodedKey);
         if (byKey != null) {
            this.tablesByClass.put(name, byKey);
         }

         if (sql == null) {
            break;
         }
      }

   }

   /**
    * Searches the primary catalog, then the LOG layer catalog, then the PHYS layer catalog, and
    * returns the first match. It returns null only when all three miss.
    */
   private Item2 findClass(String name, String classKey) {
      Item2 primary = Session.getPrimaryCatalog().find(name, classKey);
      if (primary != null) {
         return primary;
      } else {
         Item2 logical = Session.getCatalogFor(LayerType.LOG).find(name, classKey);
         if (logical != null) {
            return logical;
         } else {
            Item2 physical = Session.getCatalogFor(LayerType.PHYS).find(name, classKey);
            return physical != null ? physical : null;
         }
      }
   }

   /**
    * Each row names a class and a group. The name and the group are recorded by id before the item
    * check. The binding is created only when the group resolves and the class was found by
    * loadClasses.
    */
   private void loadBindings() throws SQLException {
      String sql = BatchStatement.getCurrentSql();
      Table table = SqlHelper.openTable(strings[19]);
      ResultSet rows = table.qualifiedName(this.connection);

      while(rows.next()) {
         int id = table.readInt(rows, strings[22]);
         String name = table.readString(rows, strings[29]);
         this.namesById.put(id, name);
         String groupName = table.readString(rows, strings[60]);
         Category3 group = Destinations.findGroup(this.model, groupName);
         if (group == null && sql != null) {
            continue;
         }

         // Stored before the item check, so loadLinks can still find the group for an id whose
         // class was not loaded.
         this.attributesById.put(id, group);
         Item2 item = this.tablesByName.get(name);
         if (item == null) {
            DebugLog.logLabeled(strings[79], (Object)name);
         }

         if (item == null && sql != null) {
            continue;
         }

         this.bindings.put(id, new CacheEntryWriter(this, group, item));
         if (sql == null) {
            break;
         }
      }

   }

   /**
    * Adds bindings whose entry is an ElementNode obtained from two columns. A row id already bound
    * by loadBindings is overwritten here.
    */
   private void loadIndexes() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[32])) {
         return;
      }

      try {
         Table table = SqlHelper.openTable(strings[75]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            Category3 group = Destinations.findGroup(this.model, table.readString(rows, strings[76]));
            // A null current SQL string ends the method on the first row, before anything is
            // bound.
            if (sql == null) {
               return;
            }

            if (group == null && sql != null) {
               continue;
            }

            ElementNode element = ElementNode.obtain(table.readString(rows, strings[46]), table.readString(rows, strings[61]));
            if (element == null && sql != null) {
               continue;
            }

            int id = table.readInt(rows, strings[0]);
            this.bindings.put(id, new CacheEntryWriter(this, group, element));
            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   /**
    * Binds ids to tree nodes found by file and item name. A missing node is reported as a conflict
    * through ReportLog, not the debug log.
    */
   private void loadProperties() throws SQLException {
      String sql = BatchStatement.getCurrentSql();
      Table table = SqlHelper.openTable(strings[12]);
      ResultSet rows = table.qualifiedName(this.connection);

      while(rows.next()) {
         String fileName = table.readString(rows, strings[67]);
         DocumentModel file = this.model.findFile(fileName);
         if (file == null && sql != null) {
            continue;
         }

         String itemName = table.readString(rows, strings[29]);
         TreeNode3 node = TreeItem5.lookup(file, itemName);
         if (node == null) {
            ReportLog.logConflict(fileName, itemName);
            if (sql != null) {
               continue;
            }
         }

         String groupName = table.readString(rows, strings[60]);
         Category3 group = Destinations.findGroup(this.model, groupName);
         if (group == null && sql != null) {
            continue;
         }

         int id = table.readInt(rows, strings[22]);
         this.bindings.put(id, new CacheEntryWriter(this, group, node));
         if (sql == null) {
            break;
         }
      }

   }

   /**
    * Gives existing bindings a page and a parsed rating. Ids with no binding are logged and not
    * created.
    */
   private void loadRoles() throws SQLException {
      Table table = SqlHelper.openTable(strings[63]);
      String sql = BatchStatement.getCurrentSql();
      ResultSet rows = table.qualifiedName(this.connection);

      while(rows.next()) {
         Page page = resolveKey(this.model, table.readString(rows, strings[52]));
         if (page == null && sql != null) {
            continue;
         }

         Rating rating = Rating.parse(table.readString(rows, strings[59]));
         int id = table.readInt(rows, strings[22]);
         CacheEntryWriter binding = this.bindings.get(id);
         if (binding == null) {
            DebugLog.logLabeled(strings[47], Integer.valueOf(id));
         }

         if (binding != null) {
            binding.store(page, rating);
         }

         if (sql == null) {
            break;
         }
      }

   }

   /**
    * A numeric target column selects the first branch, which records the group from attributesById
    * and the item found through namesById and tablesByClass. Any other target falls to the catch,
    * which resolves an entry through findEntry and records it against the binding of this row's
    * own id, once for its node and once for its delegate.
    */
   private void loadLinks() throws SQLException {
      String sql = BatchStatement.getCurrentSql();
      Table table = SqlHelper.openTable(strings[78]);
      if (!this.connection.tableExists(table)) {
         return;
      }

      ChangeClock clock = this.model.getPrinter();
      ResultSet rows = table.qualifiedName(this.connection);

      while(rows.next()) {
         Page page = resolveKey(this.model, table.readString(rows, strings[18]));
         if (page == null && sql != null) {
            continue;
         }

         String target = table.readString(rows, strings[74]);

         try {
            // Example: "42" goes down the numeric path with id 42, while "abc" throws
            // NumberFormatException and takes the entry path. An exception thrown by record in
            // this block also lands in the catch.
            int targetId = Integer.parseInt(target);
            String name = this.namesById.get(targetId);
            Item2 item = this.tablesByClass.get(name);
            clock.record(this.attributesById.get(targetId), page, item);
            continue;
         } catch (Exception ex) {
            TreeItem4 entry = this.findEntry(target);
            if (entry == null && sql != null) {
               continue;
            }

            int id = table.readInt(rows, strings[22]);
            CacheEntryWriter binding = this.bindings.get(id);
            if (binding != null) {
               try {
                  Item2 node = entry.getNode();
                  TreeItem5 item = entry.getDelegate();
                  if (node != null) {
                     clock.record(binding.cacheKey, page, node);
                  }

                  if (item != null) {
                     clock.record(binding.cacheKey, page, item);
                  }
               } catch (Exception recordError) {
                  DialogReporter.reportError(strings[33], (Throwable)recordError);
               }
            }

            if (sql != null) {
               continue;
            }
         }

         // Reached only when the current SQL string is null, which stops the loop after one row.
         break;
      }

   }

   // a numeric target names a binding; anything else is looked up in the primary catalog
   private TreeItem4 findEntry(String target) {
      // If the number has no binding, reading binding.entry throws NullPointerException. That is
      // caught, so the same text is then looked up as a node name in the primary catalog.
      try {
         int id = Integer.parseInt(target);
         CacheEntryWriter binding = this.bindings.get(id);
         return binding.entry;
      } catch (Exception ex) {
         return Session.getPrimaryCatalog().findNode(target);
      }
   }

   /**
    * Each row carries booleans for one bound id. Item2 entries get the flag set for the binding's
    * group and their field toggle's visibility set. TreeNode3 entries get the same through their
    * parameter toggle, and are skipped if they have none.
    */
   private void applyOptions() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[42])) {
         return;
      }

      try {
         Table table = SqlHelper.openTable(strings[35]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            boolean flag = table.readBoolean(rows, strings[64]);
            table.readBoolean(rows, strings[62]);
            boolean visible = table.readBoolean(rows, strings[40]);
            int id = table.readInt(rows, strings[22]);
            CacheEntryWriter binding = this.bindings.get(id);
            if (sql == null) {
               return;
            }

            if (binding == null && sql != null) {
               continue;
            }

            if (binding.entry instanceof Item2) {
               Item2 item = (Item2)binding.entry;
               NodeToggle toggle = binding.cacheKey.getFieldEntry(item);
               item.setFlagFor(null, binding.cacheKey, flag);
               toggle.setVisible(visible);
            } else if (binding.entry instanceof TreeNode3) {
               TreeNode3 node = (TreeNode3)binding.entry;
               ElementToggle toggle = binding.cacheKey.getParamEntry(node);
               if (toggle == null && sql != null) {
                  continue;
               }

               node.setFlagFor(null, binding.cacheKey, flag);
               toggle.setVisible(visible);
            }

            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   /**
    * Adds the card named in each row to the state of the toggle for the bound entry. A TreeNode3
    * with no parameter toggle is passed over.
    */
   private void applyLocks() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[81])) {
         return;
      }

      try {
         Table table = SqlHelper.openTable(strings[55]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            String cardName = table.readString(rows, strings[50]);
            Card card = Destinations.findCard(this.model, cardName);
            if (sql == null) {
               return;
            }

            if (card == null && sql != null) {
               continue;
            }

            int id = table.readInt(rows, strings[22]);
            CacheEntryWriter binding = this.bindings.get(id);
            if (binding == null && sql != null) {
               continue;
            }

            if (binding.entry instanceof Item2) {
               Item2 item = (Item2)binding.entry;
               NodeToggle toggle = binding.cacheKey.getFieldEntry(item);
               toggle.getState().add(card);
            } else if (binding.entry instanceof TreeNode3) {
               TreeNode3 node = (TreeNode3)binding.entry;
               ElementToggle toggle = binding.cacheKey.getParamEntry(node);
               if (toggle != null) {
                  toggle.getState().add(card);
               }
            }

            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   /**
    * Picks the toggle by entry type and hands the current row to applyRow. Ids with no binding,
    * and entries of other types, change nothing.
    */
   private void applyValues() {
      String sql = BatchStatement.getCurrentSql();
      if (this.connection.lacksTable(strings[25])) {
         return;
      }

      try {
         Table table = SqlHelper.openTable(strings[26]);
         ResultSet rows = table.qualifiedName(this.connection);

         while(rows.next()) {
            int id = table.readInt(rows, strings[22]);
            CacheEntryWriter binding = this.bindings.get(id);
            if (sql == null) {
               return;
            }

            if (binding == null && sql != null) {
               continue;
            }

            if (binding.entry instanceof Item2) {
               this.applyClassRow((Item2)binding.entry, binding, rows, table);
            } else if (binding.entry instanceof TreeNode3) {
               this.applyEntryRow((TreeNode3)binding.entry, binding, rows, table);
            }

            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   private void applyClassRow(Item2 item, CacheEntryWriter binding, ResultSet rows, Table table) throws SQLException {
      NodeToggle toggle = binding.cacheKey.getFieldEntry(item);
      this.applyRow(rows, table, toggle);
   }

   /**
    * Unlike applyClassRow, this returns without reading the row when the node has no parameter
    * entry.
    */
   private void applyEntryRow(TreeNode3 node, CacheEntryWriter binding, ResultSet rows, Table table) throws SQLException {
      ElementToggle toggle = binding.cacheKey.getParamEntry(node);
      if (toggle != null) {
         this.applyRow(rows, table, toggle);
      }
   }

   /**
    * Handles one key/value row. There are three recognised keys, each handled and then returned
    * from while a current SQL string is present. The first sets visibility per axis or on the
    * owner's access policy, the second hides or shows the toggle, and the third adds a card. Any
    * other key is logged together with its name.
    */
   private void applyRow(ResultSet rows, Table table, ToggleBase toggle) throws SQLException {
      String sql = BatchStatement.getCurrentSql();
      String key = table.readString(rows, strings[24]);
      String value = table.readString(rows, strings[27]);
      if (key.equalsIgnoreCase(strings[49])) {
         Category3 owner = toggle.getOwner();
         // A system owner is only logged; the value is still applied below.
         if (owner.isSystem()) {
            DebugLog.logLabeled(strings[56], (Object)owner.getName());
         }

         // "<axis>:<flag>" sets the flag only for the named axis
         if (value.length() > 2 && value.charAt(value.length() - 2) == ':') {
            // Example: "Main:1" gives the axis name "Main" and the flag text "1", which parses to
            // true. An unknown axis name changes nothing.
            String axisName = value.substring(0, value.length() - 2);
            Axis axis = Destinations.findAxis(this.model, axisName);
            if (axis != null) {
               axis.getPresentation(owner).setVisible(toggle.getTarget(), this.parseBoolean(value.substring(value.length() - 1), true));
            }

            if (sql != null) {
               return;
            }
         }

         // Without an axis suffix, the whole value is parsed and applied to the owner's access
         // policy, defaulting to visible.
         owner.getAccessPolicy().setVisible(toggle.getTarget(), this.parseBoolean(value, true));
         if (sql != null) {
            return;
         }
      }

      if (key.equalsIgnoreCase(strings[41])) {
         // The default is false, so text that is not recognised shows the toggle.
         if (this.parseBoolean(value, false)) {
            toggle.hide();
            if (sql != null) {
               return;
            }
         }

         toggle.show();
         if (sql != null) {
            return;
         }
      }

      if (key.equalsIgnoreCase(strings[6])) {
         Card card = Destinations.findCard(this.model, value);
         if (card != null) {
            toggle.getState().add(card);
         }

         if (sql != null) {
            return;
         }
      }

      ReportLog.logSum(strings[38] + key, new BatchStatement[0]);
   }

   /**
    * Decides on the first character of the lower-cased text, so "Yes" gives true and "0" gives
    * false. When the first character decides nothing, the whole text is compared with two constant
    * words, and anything else returns defaultValue. The text must be non-empty, because charAt(0)
    * throws on "".
    */
   private boolean parseBoolean(String text, boolean defaultValue) {
      String lower = text.toLowerCase();
      char first = lower.charAt(0);
      if (first == 't') {
         return true;
      } else if (first == 'f') {
         return false;
      } else if (first == 'y') {
         return true;
      } else if (first == 'n') {
         return false;
      } else if (first == '1') {
         return true;
      } else if (first == '0') {
         return false;
      } else if (lower.equals(strings[80])) {
         return true;
      } else {
         return lower.equals(strings[21]) ? false : defaultValue;
      }
   }

   /**
    * Reads up to two tables. The first, if present, adds a catalog item with a ValueResolver for
    * each bound row. The second adds items with a resolved page and a name. The labelled block
    * decides which table name the second loop opens.
    */
   private void loadWidgets() {
      String sql = BatchStatement.getCurrentSql();
      Catalog catalog = this.model.getMonitor();
      String tableName;
      chooseTable: {
         if (!this.connection.lacksTable(strings[72])) {
            try {
               Table table = SqlHelper.openTable(strings[8]);
               ResultSet rows = table.executeSelect(this.connection);

               while(rows.next()) {
                  String value = table.readString(rows, strings[3]);
                  tableName = value;
                  if (sql == null) {
                     // Leaving the block here skips the table check and the assignment below, so
                     // the second loop opens the table named by the value just read.
                     break chooseTable;
                  }

                  // && binds tighter than ||, so a null value is always skipped, and an empty
                  // value is skipped only when a current SQL string exists.
                  if (tableName == null || value.length() == 0 && sql != null) {
                     continue;
                  }

                  int id = table.readInt(rows, strings[22]);
                  CacheEntryWriter binding = this.bindings.get(id);
                  if (binding == null && sql != null) {
                     continue;
                  }

                  this.addItem(catalog, binding, new ValueResolver(this.model, value));
                  if (sql == null) {
                     break;
                  }
               }
            } catch (SQLException ex) {
               DebugLog.logException(ex);
            }
         }

         if (this.connection.lacksTable(strings[5])) {
            return;
         }

         // Normal path: once the first table is done, and only if the second table exists, its
         // name is set here.
         tableName = strings[28];
      }

      try {
         Table table = SqlHelper.openTable(tableName);
         ResultSet rows = table.executeSelect(this.connection);

         while(rows.next()) {
            String name = table.readString(rows, strings[68]);
            if (sql == null) {
               return;
            }

            // Same precedence as above: null names are always skipped.
            if (name == null || name.length() == 0 && sql != null) {
               continue;
            }

            int id = table.readInt(rows, strings[22]);
            CacheEntryWriter binding = this.bindings.get(id);
            if (binding == null && sql != null) {
               continue;
            }

            Page page = resolveKey(this.model, table.readString(rows, strings[18]));
            if (page == null && sql != null) {
               continue;
            }

            this.addItemWithName(catalog, binding, page, name);
            if (sql == null) {
               return;
            }
         }
      } catch (SQLException ex) {
         DebugLog.logException(ex);
      }

   }

   private void addItem(Catalog catalog, CacheEntryWriter binding, ValueResolver resolver) {
      catalog.add(binding.cacheKey, binding.entry, resolver);
   }

   private void addItemWithName(Catalog catalog, CacheEntryWriter binding, Page page, String name) {
      catalog.add(binding.cacheKey, binding.entry, page, name);
   }

   /**
    * Each row adds an item to a named rule, creating the rule on first use. With a file name, the
    * rule is scoped to that file and gets the file's item, which is added if missing. Without one,
    * the rule is global and gets the class loaded earlier under that name, if any.
    */
   private void loadGroups() {
      String sql = BatchStatement.getCurrentSql();
      RuleIndex rules = this.model.getBookmarks();
      if (!this.connection.lacksTable(strings[69])) {
         try {
            Table table = SqlHelper.openTable(strings[37]);
            ResultSet rows = table.executeSelect(this.connection);

            while(rows.next()) {
               String fileName = table.readString(rows, strings[13]);
               String ruleName = table.readString(rows, strings[16]);
               if (sql == null) {
                  return;
               }

               if (ruleName == null || ruleName.length() == 0 && sql != null) {
                  continue;
               }

               String itemName = table.readString(rows, strings[29]);
               if (itemName == null || itemName.length() == 0 && sql != null) {
                  continue;
               }

               if (fileName != null && fileName.length() != 0) {
                  DocumentModel file = this.model.findFile(fileName);
                  if (file == null && sql != null) {
                     continue;
                  }

                  // Rules are looked up before being created, so rows sharing a rule name within
                  // one file build up a single rule.
                  Cache rule = rules.findScopedRule(file, ruleName);
                  if (rule == null) {
                     rule = new Cache(ruleName, this.model);
                     rules.addScopedRule(file, rule);
                  }

                  TreeNode3 node = file.getOrAddItem(itemName);
                  if (node != null) {
                     rule.addItem(node);
                  }
               } else {
                  Cache rule = rules.findRule(ruleName);
                  if (rule == null) {
                     rule = new Cache(ruleName, this.model);
                     rules.addRule(rule);
                  }

                  TreeItem4 entry = this.tablesByName.get(itemName);
                  if (entry != null) {
                     rule.add(entry);
                  }
               }

               if (sql == null) {
                  return;
               }
            }
         } catch (SQLException ex) {
            DebugLog.logException(ex);
         }
      }

   }

   /**
    * Gives code holding a loader access to its model, which has no other accessor.
    */
   static Project modelOf(SchemaLoader loader) {
      return loader.model;
   }

   static {
      // Every slot starts as "", so an index that no decoded part reaches reads as an empty
      // string.
      String[] decoded = new String[82];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\t';
      int position = -1;
      int key = 4;
      boolean lastPart = false;

      // each part is XOR-masked and followed by the length of the next one
      while(true) {
         ++position;
         if (dataLength == 0) break;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 23;
               break;
            case 1:
               mask = 25;
               break;
            case 2:
               mask = 102;
               break;
            case 3:
               mask = 46;
               break;
            case 4:
               mask = 51;
               break;
            case 5:
               mask = 65;
               break;
            default:
               mask = 12;
            }

            // The mask cycles through seven values by character position and is combined with the
            // key of the current data block.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += partLength;
         // The character after each part gives the length of the next part. When the first block
         // runs out, the loop switches once to a second block with a new key and starts it at
         // position -1, and it stops when that block runs out.
         if (position < dataLength) {
            partLength = data.charAt(position);
         } else if (!lastPart) {
            data = "";
            dataLength = "".length();
            partLength = 2;
            position = -1;
            key = 75;
            lastPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
   }

   /**
    * Returns the same exception, unchanged.
    */
   private static Exception wrapError(Exception error) {
      return error;
   }
}

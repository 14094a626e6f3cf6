package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ReportWriter3 {

   private final DatabaseConnection connection;
   private final Project context;
   private static final String[] strings;

   static {
      // unpacks the string table: two sections of length-prefixed chunks, each chunk XOR-masked
      final String[] decoded = new String[64];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int chunkLength = '\u0003';
      int salt = 1;
      int pos = 0;
      while (true) {
         if (packed.isEmpty()) break;
         final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 39;
                  break;
               case 1:
                  mask = 87;
                  break;
               case 2:
                  mask = 85;
                  break;
               case 3:
                  mask = 107;
                  break;
               case 4:
                  mask = 93;
                  break;
               case 5:
                  mask = 116;
                  break;
               default:
                  mask = 112;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packed.length()) {
            chunkLength = packed.charAt(pos);
            pos++;
         }
         else if (salt == 1) {
            packed = "";
            chunkLength = '\u0006';
            salt = 20;
            pos = 0;
         }
         else {
            break;
         }
      }
      strings = decoded;
   }
   
   public ReportWriter3(final DatabaseConnection connection, final Project context) {
      this.connection = connection;
      this.context = context;
   }
   
   public static void exportPlacements(DatabaseConnection connection, final Project context, Iterable<Node2> records,
                                             List<Page> pages, final GraphicsConfiguration graphicsConfiguration) {
      // true while changes are written but not yet committed
      boolean flag = false;
      if (records == null) {
         records = Arrays.asList(context.getRenderer().getColumns());
      }
      if (pages == null || pages.size() == 0) {
         pages = new ArrayList<Page>();
         pages.add(null);
         pages.addAll(context.getEventBus().getVisibleList());
      }
      try {
         if (connection == null) {
            connection = ReportWriter3.createDocument(context, Messages.lookup(strings[45]), graphicsConfiguration);
         }
         if (connection == null) {
            return;
         }
         connection.setLabel(context.getName2());
         SessionLog.resetLog();
         connection.setAutoCommit(false);
         flag = true;
         new ReportWriter3(connection, context).writePlacements(records, pages);
         DebugLog.logLine(strings[13]);
         connection.commit();
         flag = false;
         DialogReporter.showInfoFor(context, Messages.lookup(strings[39]), connection.toString());
      }
      catch (SQLException e) {
         SqlHelper.handle(e);
      }
      catch (Exception e) {
         DebugLog.logException(e);
         DialogReporter.showWarningFor(strings[6], context, e.getMessage());
      }
      SessionLog.closeLog();
      try {
         if (flag) {
            connection.rollback();
         }
         connection.close();
      }
      catch (Exception e) {
         DebugLog.logException(e);
      }
  }


   public static void exportPlacementRows(DatabaseConnection connection, final Project context,
                                                Collection<Binding2> records, List<Page> pages,
                                                final GraphicsConfiguration graphicsConfiguration) {
      boolean flag = false;
      if (records == null) {
         records = context.getRendererCopy().getBinding();
      }
      if (pages == null || pages.size() == 0) {
         pages = new ArrayList<Page>();
         pages.add(null);
         pages.addAll(context.getEventBus().getVisibleList());
      }
      try {
         if (connection == null) {
            connection = ReportWriter3.createDocument(context, Messages.lookup(ReportWriter3.strings[63]), graphicsConfiguration);
         }
         if (connection == null) {
            return;
         }
         connection.setLabel(context.getName2());
         SessionLog.resetLog();
         connection.setAutoCommit(false);
         flag = true;
         new ReportWriter3(connection, context).writePlacementRows(records, pages);
         DebugLog.logLine(ReportWriter3.strings[13]);
         connection.commit();
         flag = false;
         DialogReporter.showInfoFor(context, Messages.lookup(ReportWriter3.strings[39]), connection.toString());
      }
      catch (SQLException e) {
         SqlHelper.handle(e);
      }
      catch (Exception e) {
         DebugLog.logException(e);
         DialogReporter.showWarningFor(ReportWriter3.strings[6], context, e.getMessage());
      }
      SessionLog.closeLog();
      try {
         if (flag) {
            connection.rollback();
         }
         connection.close();
      }
      catch (Exception e) {}
  }

   public static void exportSummaries(DatabaseConnection connection, final Project context, Iterable<Node2> records,
                                            List<Page> pages, final GraphicsConfiguration graphicsConfiguration) {
      boolean flag = false;
      if (records == null) {
         records = Arrays.asList(context.getLayout().getEntries());
      }
      if (pages == null || pages.size() == 0) {
         pages = new ArrayList<Page>();
         pages.add(null);
         pages.addAll(context.getEventBus().getVisibleList());
      }
      try {
         if (connection == null) {
            connection = ReportWriter3.createDocument(context, Messages.lookup(ReportWriter3.strings[52]), graphicsConfiguration);
         }
         if (connection == null) {
            return;
         }
         connection.setLabel(context.getName2());
         SessionLog.resetLog();
         connection.setAutoCommit(false);
         flag = true;
         new ReportWriter3(connection, context).writeSummaries(records, pages);
         DebugLog.logLine(ReportWriter3.strings[11]);
         connection.commit();
         flag = false;
         DialogReporter.showInfoFor(context, Messages.lookup(ReportWriter3.strings[39]), connection.toString());
      }
      catch (SQLException e) {
         SqlHelper.handle(e);
      }
      catch (Exception e) {
         DebugLog.logException(e);
         DialogReporter.showWarningFor(ReportWriter3.strings[5], context, e.getMessage());
      }
      SessionLog.closeLog();
      try {
         if (flag) {
            connection.rollback();
         }
         connection.close();
      }
      catch (Exception e) {}
  }

   public static void exportSummaryRows(DatabaseConnection connection, final Project context, Collection<Binding2> records,
                                              List<Page> pages, final GraphicsConfiguration graphicsConfiguration) {
      boolean flag = false;
      if (records == null) {
         records = context.getLayoutCopy().getValues();
      }
      if (pages == null || pages.size() == 0) {
         pages = new ArrayList<Page>();
         pages.add(null);
         pages.addAll(context.getEventBus().getVisibleList());
      }
      try {
         if (connection == null) {
            connection = ReportWriter3.createDocument(context, Messages.lookup(ReportWriter3.strings[7]), graphicsConfiguration);
         }
         if (connection == null) {
            return;
         }
         connection.setLabel(context.getName2());
         SessionLog.resetLog();
         connection.setAutoCommit(false);
         flag = true;
         new ReportWriter3(connection, context).writeSummaryRows(records, pages);
         DebugLog.logLine(ReportWriter3.strings[13]);
         connection.commit();
         flag = false;
         DialogReporter.showInfoFor(context, Messages.lookup(ReportWriter3.strings[39]), connection.toString());
      }
      catch (SQLException e) {
         SqlHelper.handle(e);
      }
      catch (Exception e) {
         DebugLog.logException(e);
         DialogReporter.showWarningFor(ReportWriter3.strings[6], context, e.getMessage());
      }
      SessionLog.closeLog();
      try {
         if (flag) {
            connection.rollback();
         }
         connection.close();
      }
      catch (Exception e) {}
  }

   private void writePlacements(final Iterable<Node2> records, final List<Page> list) throws SQLException {
      final Statement statement = this.connection.createStatement();
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[23]);
      final BatchStatement rowIndex = new BatchStatement(this.connection, ReportWriter3.strings[59]);
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[51]);
      final BatchStatement plabel = new BatchStatement(this.connection, ReportWriter3.strings[21]);
      BatchStatement ratings = null;
      if (Actions.isEnabled(ReportWriter3.strings[24])) {
         SqlHelper.execute(this.connection, statement, ReportWriter3.strings[54]);
         ratings = new BatchStatement(this.connection, ReportWriter3.strings[36]);
      }
      int n = 0;
      for (final Node2 node : records) {
         rowIndex.set(ReportWriter3.strings[22], node.getKind().getId());
         rowIndex.set(ReportWriter3.strings[62], node.getGroup().getName());
         final LayerName layer = node.getParent();
         rowIndex.set(ReportWriter3.strings[33], layer.getShortName());
         final Measure2 measure = node.getKind().getStyleValue(layer);
         rowIndex.set(ReportWriter3.strings[19], measure.getOrder());
         rowIndex.set(ReportWriter3.strings[57], (float)measure.getValue());
         final Spec spec = node.getSpec();
         rowIndex.set(ReportWriter3.strings[30], (spec == null) ? 100 : spec.getWidth());
         rowIndex.set(ReportWriter3.strings[20], (float)node.getState().getValue());
         rowIndex.set(ReportWriter3.strings[53], n);
         rowIndex.addBatch();
         plabel.set(ReportWriter3.strings[53], n);
         for (final Page page : list) {
            plabel.set(ReportWriter3.strings[46], ((page == null) ? ReportWriter3.strings[38] : page.getName()));
            final Measure2 pageMeasure = node.resolverFor(page);
            if (this.context.isEnabled()) {
               plabel.set(ReportWriter3.strings[32], (float)pageMeasure.getOrder());
               plabel.set(ReportWriter3.strings[39], node.layoutFor(page).getLevel() / 100.0f);
            }
            else {
               plabel.set(ReportWriter3.strings[32], (float)pageMeasure.getValue());
               plabel.set(ReportWriter3.strings[39], (float)node.viewFor(page).getValue());
            }
            plabel.addBatch();
         }
         if (ratings != null) {
            ratings.set(ReportWriter3.strings[53], n);
            final Collection<Node2> selection = new ArrayList<Node2>();
            selection.add(node);
            final RuleTree ruleTree = new RuleTree(Session.getPrimaryCatalog(), node.getKind().getScope(), new NodeSet(selection));
            for (final Item2 item2 : Session.getAllItems()) {
               if (!this.context.getPrinterQueue().isReachable(item2)) {
                  continue;
               }
               final ItemRating rating = ruleTree.lookup(item2);
               if (rating != null) {
                  if (rating.getLevel() <= 0) {
                     continue;
                  }
                  ratings.set(ReportWriter3.strings[0], rating.getLevel());
                  ratings.set(ReportWriter3.strings[12], item2.getName());
                  ratings.addBatch();
               }
            }
         }
         ++n;
      }
      rowIndex.executeBatch();
      plabel.executeBatch();
      if (ratings != null) {
         ratings.executeBatch();
      }
      ReportLog.logSum(ReportWriter3.strings[61], rowIndex, plabel, ratings);
   }

   private void writePlacementRows(final Collection<Binding2> records, final List<Page> list) throws SQLException {
      final Statement statement = this.connection.createStatement();
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[49]);
      final BatchStatement rowIndex = new BatchStatement(this.connection, ReportWriter3.strings[25]);
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[9]);
      final BatchStatement plabel = new BatchStatement(this.connection, ReportWriter3.strings[47]);
      int n = 0;
      for (final Binding2 binding2 : records) {
         rowIndex.set(ReportWriter3.strings[28], binding2.getItem().getId());
         rowIndex.set(ReportWriter3.strings[27], binding2.getKey().getId());
         rowIndex.set(ReportWriter3.strings[62], binding2.getValue().getName());
         final LayerName slotKey = binding2.getSlotKey();
         final LayerName slotAt = binding2.getSlotAt();
         rowIndex.set(ReportWriter3.strings[44], slotKey.getShortName());
         rowIndex.set(ReportWriter3.strings[37], slotAt.getShortName());
         final Measure2 measure = binding2.getItem().getStyleValue(slotKey);
         rowIndex.set(ReportWriter3.strings[3], measure.getOrder());
         rowIndex.set(ReportWriter3.strings[40], (float)measure.getValue());
         final Spec spec = binding2.getRecord();
         rowIndex.set(ReportWriter3.strings[2], (spec == null) ? 100 : spec.getWidth());
         rowIndex.set(ReportWriter3.strings[20], (float)binding2.createHandle(null).getValue());
         rowIndex.set(ReportWriter3.strings[53], n);
         rowIndex.addBatch();
         plabel.set(ReportWriter3.strings[53], n);
         for (final Page page : list) {
            plabel.set(ReportWriter3.strings[46], ((page == null) ? ReportWriter3.strings[38] : page.getName()));
            final Measure2 openSetting = binding2.openSetting(page);
            if (this.context.isEnabled()) {
               plabel.set(ReportWriter3.strings[32], (float)openSetting.getOrder());
               plabel.set(ReportWriter3.strings[39], binding2.openBinding(page).getLevel() / 100.0f);
            }
            else {
               plabel.set(ReportWriter3.strings[32], (float)openSetting.getValue());
               plabel.set(ReportWriter3.strings[39], (float)binding2.openSettingAt(page).getValue());
            }
            plabel.addBatch();
         }
         ++n;
      }
      rowIndex.executeBatch();
      plabel.executeBatch();
      ReportLog.logSum(ReportWriter3.strings[16], rowIndex, plabel);
   }

   private void writeSummaries(final Iterable<Node2> records, final List<Page> list) throws SQLException {
      final Statement res = this.connection.createStatement();
      SqlHelper.execute(this.connection, res, ReportWriter3.strings[31]);
      final BatchStatement rowIndex = new BatchStatement(this.connection, ReportWriter3.strings[60]);
      SqlHelper.execute(this.connection, res, ReportWriter3.strings[29]);
      final BatchStatement plabel = new BatchStatement(this.connection, ReportWriter3.strings[43]);
      int n = 0;
      for (final Node2 node : records) {
         rowIndex.set(ReportWriter3.strings[1], node.getKind().getId());
         rowIndex.set(ReportWriter3.strings[50], node.getGroup().getName());
         rowIndex.set(ReportWriter3.strings[4], n);
         rowIndex.addBatch();
         plabel.set(ReportWriter3.strings[53], n);
         for (final Page complete : list) {
            plabel.set(ReportWriter3.strings[41], ((complete == null) ? ReportWriter3.strings[42] : complete.getName()));
            plabel.set(ReportWriter3.strings[15], node.lookupIn(complete).getName());
            plabel.set(ReportWriter3.strings[55], (float)node.stateFor(complete).getValue());
            final Measure2 measure = node.resolverFor(complete);
            if (this.context.isEnabled()) {
               plabel.set(ReportWriter3.strings[10], (float)measure.getOrder());
               plabel.set(ReportWriter3.strings[14], node.layoutFor(complete).getLevel() / 100.0f);
            }
            else {
               plabel.set(ReportWriter3.strings[32], (float)measure.getValue());
               plabel.set(ReportWriter3.strings[39], (float)node.viewFor(complete).getValue());
            }
            plabel.addBatch();
         }
         ++n;
      }
      rowIndex.executeBatch();
      plabel.executeBatch();
      ReportLog.logSum(ReportWriter3.strings[35], rowIndex, plabel);
   }

   private void writeSummaryRows(final Collection<Binding2> records, final List<Page> list) throws SQLException {
      final Statement statement = this.connection.createStatement();
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[34]);
      final BatchStatement rowIndex = new BatchStatement(this.connection, ReportWriter3.strings[17]);
      SqlHelper.execute(this.connection, statement, ReportWriter3.strings[48]);
      final BatchStatement plabel = new BatchStatement(this.connection, ReportWriter3.strings[56]);
      int n = 0;
      for (final Binding2 binding2 : records) {
         rowIndex.set(ReportWriter3.strings[26], binding2.getItem().getId());
         rowIndex.set(ReportWriter3.strings[18], binding2.getKey().getId());
         rowIndex.set(ReportWriter3.strings[62], binding2.getValue().getName());
         rowIndex.set(ReportWriter3.strings[53], n);
         rowIndex.addBatch();
         plabel.set(ReportWriter3.strings[53], n);
         for (final Page complete : list) {
            plabel.set(ReportWriter3.strings[46], ((complete == null) ? ReportWriter3.strings[38] : complete.getName()));
            plabel.set(ReportWriter3.strings[8], binding2.createLink(complete).getName());
            plabel.set(ReportWriter3.strings[20], (float)binding2.createHandle(complete).getValue());
            final Measure2 openSetting = binding2.openSetting(complete);
            if (this.context.isEnabled()) {
               plabel.set(ReportWriter3.strings[32], (float)openSetting.getOrder());
               plabel.set(ReportWriter3.strings[39], binding2.openBinding(complete).getLevel() / 100.0f);
            }
            else {
               plabel.set(ReportWriter3.strings[32], (float)openSetting.getValue());
               plabel.set(ReportWriter3.strings[39], (float)binding2.openSettingAt(complete).getValue());
            }
            plabel.addBatch();
         }
         ++n;
      }
      rowIndex.executeBatch();
      plabel.executeBatch();
      ReportLog.logSum(ReportWriter3.strings[58], rowIndex, plabel);
   }

   private static DatabaseConnection createDocument(final Project mainContext, final String s,
                                                          final GraphicsConfiguration graphicsConfiguration) {
      ConnectionHolder connectionHolder = null;
      try {
         connectionHolder = ConnectionDialog2.show(new ConnectionHolder(), s, graphicsConfiguration);
      }
      catch (CancelledException ex) {
         return null;
      }
      if (connectionHolder == null) {
         return null;
      }
      final DatabaseConnection connection = connectionHolder.getConnection();
      if (connection != null) {
         connection.setLabel(mainContext.getName2());
      }
      return connection;
   }

}

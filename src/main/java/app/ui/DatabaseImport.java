package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseImport {

    public static void launch(boolean immediate, GraphicsConfiguration gc) {
        try {
            ConnectionHolder cf = new ConnectionHolder();
            cf = ConnectionDialog2.show(cf, Session.getTitleName(), gc);
            if (cf != null) {
                runTask(cf, immediate);
            }
        } catch (AbortException e) {
        }
    }

    public static void runTask(ConnectionHolder cf, boolean force) {
        DatabaseConnection conn = null;
        try {
            if (cf == null) {
                return;
            }
            conn = cf.getConnection();
            if (conn == null) {
                return;
            }
            if (conn.getConnectionState() == null) {
                return;
            }
            ReportLog.logSum(strings[15] + conn + strings[10]);
            importTables(conn);
            importIndexes(conn);
            importViews(conn);
            applyFlags(conn, force);
            DialogReporter.showInfoOn(((SettingsSnapshot) null).getSettings(), Messages.get(strings[19]), conn.toString());
        } catch (SQLException e) {
            SqlHelper.handleSql(e);
        } catch (Exception ex) {
            DebugLog.logException(ex);
            DialogReporter.showErrorMessage(Messages.get(strings[20]), ex.getMessage());
        } finally {
            try {
                if (conn != null) conn.close();
            } catch (Exception ig) { }
        }
    }

    private static void importTables(DatabaseConnection conn) throws SQLException {
        TargetGraph catalog = Session.getCatalog();
        Table meta = SqlHelper.getSchemaTable(strings[7]);
        String sql = conn.qualifyName(strings[17]) + strings[11];
        ResultSet rs = meta.executeQueryWhere(conn, null, null, sql);
        while (rs.next()) {
            String idName = meta.readString(rs, strings[12]);
            String parentName = meta.readString(rs, strings[13]);
            String path = meta.readString(rs, strings[1]);
            ResourceNode parent = Destinations.lookupDestination(parentName);
            if (parent == null) continue;
            if (catalog.findNode(idName) != null) {
                ReportLog.logSum(strings[5] + Messages.format(strings[2], idName));
                continue;
            }
            ResourceNode li = new ResourceNode(idName, path, parent);
            li.mark();
            catalog.addChild(parent, li);
        }
    }

    private static void importIndexes(DatabaseConnection conn) throws SQLException {
        Table meta = SqlHelper.getSchemaTable(strings[3]);
        String sql = conn.qualifyName(strings[6]) + strings[8];
        ResultSet rs = meta.executeQueryWhere(conn, null, null, sql);
        while (rs.next()) {
            String member = meta.readString(rs, strings[0]);
            String refType = meta.readString(rs, strings[21]);
            String valTmpl = meta.readString(rs, strings[18]);
            Comment ei = ChoiceRegistry.findItem(refType);
            if (ei == null) {
                ReportLog.logWarningWithType(refType, (LayerName) null, 0);
                continue;
            }
            if (ChoiceRegistry.findItem(member) != null) {
                ReportLog.logSum(strings[9] + Messages.format(strings[16], member));
                continue;
            }
            Comment ch = new Comment(member, valTmpl, ei, ei.getClassIndex());
            ch.markUsed();
            ChoiceRegistry.addItem(ei, ch);
        }
    }

    private static void importViews(DatabaseConnection conn) throws SQLException {
        Table meta = SqlHelper.getSchemaTable(strings[4]);
        String sql = conn.qualifyName(strings[6]) + strings[8];
        ResultSet rs = meta.executeQueryWhere(conn, null, null, sql);
        while (rs.next()) {
            String categoryName = meta.readString(rs, strings[0]);
            String categoryKind = meta.readString(rs, strings[21]);
            String sourceRef = meta.readString(rs, strings[18]);
            Category kt = Destinations.lookupCategory(categoryKind);
            if (kt == null) continue;
            if (PathRegistry.getItem(categoryName) != null) {
                ReportLog.logSum(strings[9] + Messages.format(strings[14], categoryName));
                continue;
            }
            Category ls = new Category(categoryName, sourceRef, kt);
            ls.getParent();
            PathRegistry.register(ls);
        }
    }

    private static void applyFlags(DatabaseConnection conn, boolean force) {
    }

    private static final String[] strings;

    // Decodes the packed string table: length-prefixed chunks in two parts, each XOR-masked.
    static {
        String[] decoded = new String[22];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 77;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0007';
            pos = -1;
            key = 84;
        }
        strings = decoded;
    }
}

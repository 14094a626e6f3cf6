package app.ui;

import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ScriptGenerator {
    private static FileChooser fileSelector;

    private int constraintCount = 1;
    private int indexCount = 1;

    private final String dbType;
    private final boolean excludeDefaults;
    private final int maxVersion;

    private ScriptGenerator(String dbType, boolean skipDefaults) {
        this.dbType = dbType;
        this.maxVersion = Environment.getMajorVersion() * 10 + Environment.getMinorVersion();
        this.excludeDefaults = skipDefaults;
    }

    private ScriptGenerator() {
        this.excludeDefaults = true;
        this.dbType = sqlStrings[4];
        this.maxVersion = 60;
    }

    private List<String> generateStatements(ObjectKind scope) {
        Collection<String> tables = new ArrayList<String>();
        for (String name : BibliographyDb.reversedTableNames()) {
            Table tbl = SqlHelper.getTable(name);
            if (tbl.getDatabase() == scope) {
                tables.add(tbl.getName());
            }
        }
        List<String> out = new ArrayList<String>();
        if (dbType.equals(sqlStrings[54])) {
            for (String t : tables) {
                appendCreateTable(out, t);
            }
            for (String t : tables) {
                appendSequence(out, t);
            }
            for (String t : tables) {
                appendIndex(out, t);
            }
        }
        if (dbType.equals(sqlStrings[47])) {
            for (String t : tables) {
                appendCreateTable(out, t);
            }
            for (String t : tables) {
                appendSequence(out, t);
            }
            for (String t : tables) {
                appendIndex(out, t);
            }
        }
        if (dbType.equals(sqlStrings[20])) {
            for (String t : tables) {
                appendCreateTable(out, t);
            }
            for (String t : tables) {
                appendSequence(out, t);
            }
            for (String t : tables) {
                appendIndex(out, t);
            }
        }
        if (dbType.equalsIgnoreCase(sqlStrings[10])) {
            for (String t : tables) {
                appendCreateTable(out, t);
            }
            for (String t : tables) {
                appendSequence(out, t);
            }
            for (String t : tables) {
                appendIndex(out, t);
            }
        }
        if (dbType.equalsIgnoreCase(sqlStrings[17])) {
            for (String t : tables) {
                appendCreateTable(out, t);
            }
            for (String t : tables) {
                appendSequence(out, t);
            }
            for (String t : tables) {
                appendIndex(out, t);
            }
        }
        if (dbType.equalsIgnoreCase(sqlStrings[42])) {
            for (String t : tables) {
                appendAlterTable(out, t);
            }
        }
        if (dbType.equalsIgnoreCase(sqlStrings[39])) {
            for (String t : tables) {
                appendAlterTable(out, t);
            }
        }
        return out;
    }

    private void appendCreateTable(List<String> out, String tableName) {
        Table tbl = SqlHelper.getTable(tableName);
        if (tbl.getStart() != 0 && tbl.getStart() > maxVersion) {
            return;
        }
        if (tbl.getCount() != 0 && tbl.getCount() <= maxVersion) {
            return;
        }
        List<String> names = tbl.getColumnNames();
        List<String> types = tbl.getColumnValues();
        List<Integer> sizes = tbl.getColumnSizes();
        List<String> keys = tbl.listKeyColumns(excludeDefaults);
        boolean first = true;
        StringBuilder sql = new StringBuilder();
        sql.append(sqlStrings[19]).append(tableName).append(sqlStrings[28]);
        for (int i = 0; i < names.size(); i = i + 1) {
            if (excludeDefaults && names.get(i).equalsIgnoreCase(sqlStrings[15])) {
                continue;
            }
            if (!first) {
                sql.append(sqlStrings[33]);
            }
            first = false;
            String col = quoteIfReserved(names.get(i));
            sql.append(col).append(" ");
            sql.append(mapTypeName(types.get(i)).toUpperCase());
            if (sizes.get(i) > 0) {
                sql.append("").append(sizes.get(i)).append("");
            }
            if (containsIgnoreCase(keys, col)) {
                sql.append(sqlStrings[52]);
            }
        }
        sql.append("");
        out.add(sql.toString());
    }

    private void appendAlterTable(List<String> out, String tableName) {
        Table tbl = SqlHelper.getTable(tableName);
        if (tbl.getStart() != 0 && tbl.getStart() > maxVersion) {
            return;
        }
        if (tbl.getCount() != 0 && tbl.getCount() <= maxVersion) {
            return;
        }
        List<String> names = tbl.getColumnNames();
        List<String> types = tbl.getColumnValues();
        List<Integer> sizes = tbl.getColumnSizes();
        List<String> keys = tbl.listKeyColumns(excludeDefaults);
        boolean first = true;
        StringBuilder sql = new StringBuilder();
        sql.append(sqlStrings[2]).append(tableName).append(sqlStrings[37]);
        for (int i = 0; i < names.size(); i = i + 1) {
            if (excludeDefaults && names.get(i).equalsIgnoreCase(sqlStrings[55])) {
                continue;
            }
            if (!first) {
                sql.append(sqlStrings[32]);
            }
            first = false;
            String col = quoteIfReserved(names.get(i));
            sql.append(col).append(" ");
            sql.append(mapTypeName(types.get(i)).toUpperCase());
            if (sizes.get(i) > 0) {
                sql.append("").append(sizes.get(i)).append("");
            }
            if (containsIgnoreCase(keys, col)) {
                if (keys.size() == 1) {
                    sql.append(sqlStrings[22]);
                }
                sql.append(sqlStrings[38]);
            }
        }
        if (keys != null && keys.size() > 1) {
            String keyStr = joinLines(keys);
            if (keyStr.length() > 0) {
                sql.append(sqlStrings[26]).append(keyStr).append("");
            }
        }
        List<LookupSpec> fks = tbl.getJoins();
        if (fks != null) {
            for (LookupSpec spec : fks) {
                String fkName = joinLines(spec.getNames());
                if (fkName.length() == 0) {
                    continue;
                }
                sql.append(sqlStrings[43]).append(fkName).append("");
                sql.append(sqlStrings[23]).append(spec.getTarget()).append("").append(joinLines(spec.resolveColumns())).append("");
            }
        }
        sql.append("");
        out.add(sql.toString());
    }

    private String joinLines(List<String> items) {
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (excludeDefaults && item.equals(sqlStrings[15])) {
                continue;
            }
            if (result.length() > 0) {
                result.append(sqlStrings[33]);
            }
            result.append(quoteIfReserved(item));
        }
        return result.toString();
    }

    private void appendSequence(List<String> out, String tableName) {
        Table tbl = SqlHelper.getTable(tableName);
        List<String> keys = tbl.listKeyColumns(excludeDefaults);
        if (keys == null) {
            return;
        }
        String ks = joinLines(keys);
        if (ks.length() == 0) {
            return;
        }
        if (tbl.getStart() != 0 && tbl.getStart() > maxVersion) {
            return;
        }
        if (tbl.getCount() != 0 && tbl.getCount() <= maxVersion) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append(sqlStrings[50]).append(tableName).append(" ");
        String cname = String.format(sqlStrings[21], Integer.valueOf(constraintCount++));
        sql.append(sqlStrings[40]).append(cname).append(" ");
        sql.append(sqlStrings[44]).append(ks).append("");
        out.add(sql.toString());
    }

    private void appendIndex(List<String> out, String tableName) {
        Table tbl = SqlHelper.getTable(tableName);
        List<LookupSpec> fks = tbl.getJoins();
        if (fks == null) {
            return;
        }
        if (tbl.getStart() != 0 && tbl.getStart() > maxVersion) {
            return;
        }
        if (tbl.getCount() != 0 && tbl.getCount() <= maxVersion) {
            return;
        }
        for (LookupSpec spec : fks) {
            String fkName = joinLines(spec.getNames());
            if (fkName.length() == 0) {
                continue;
            }
            StringBuilder sql = new StringBuilder();
            sql.append(sqlStrings[56]).append(tableName).append(" ");
            String iname = String.format(sqlStrings[16], Integer.valueOf(indexCount++));
            sql.append(sqlStrings[48]).append(iname).append(" ");
            sql.append(sqlStrings[0]).append(fkName).append(sqlStrings[41]);
            sql.append(sqlStrings[49]).append(spec.getTarget()).append("").append(joinLines(spec.resolveColumns())).append("");
            out.add(sql.toString());
        }
    }

    private boolean containsIgnoreCase(List<String> list, String value) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private String quoteIfReserved(String name) {
        Collection<String> reserved = ReservedWords.getReservedWords(dbType);
        if (reserved != null && reserved.contains(name)) {
            return name + "";
        }
        return name;
    }

    private String mapTypeName(String type) {
        Map<String, String> map = TypeMappings.getMappings(dbType);
        if (map == null) {
            return type;
        }
        String mapped = map.get(type);
        if (mapped == null || mapped.length() == 0) {
            return type;
        }
        return mapped;
    }

    private static Map<String, String> promptForConnection(DatabaseConnection conn, GraphicsConfiguration device) {
        String url = conn.getUrl();
        String catalog = conn.getCatalog();
        return showConnectionDialog(url, catalog, device);
    }

    private static Map<String, String> promptDatabase(String title, GraphicsConfiguration device) {
        return showConnectionDialog(title, null, device);
    }

    private static Map<String, String> showConnectionDialog(String heading, String catalog, GraphicsConfiguration device) {
        String[] dbChoices = {sqlStrings[58], sqlStrings[34], sqlStrings[4], sqlStrings[51], sqlStrings[11], sqlStrings[6], sqlStrings[7]};
        JComboBox<String> dbBox = new JComboBox<String>(dbChoices);
        JLabel catalogLabel = new JLabel(catalog);
        JLabel userLabel = new JLabel();
        userLabel.setText(String.valueOf(Messages.getString(sqlStrings[31], 32)));
        JLabel passwordLabel = new JLabel();
        passwordLabel.setText(String.valueOf(Messages.getString(sqlStrings[13], 128)));
        ButtonGroup grp = new ButtonGroup();
        JRadioButton radioYes = new JRadioButton(sqlStrings[14]);
        JRadioButton radioNo = new JRadioButton(sqlStrings[1]);
        grp.add(radioYes);
        grp.add(radioNo);
        if (Messages.getFlag(sqlStrings[9], true)) {
            radioYes.setSelected(true);
        } else {
            radioNo.setSelected(true);
        }
        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        radioPanel.add(radioYes);
        radioPanel.add(radioNo);
        FormPanel panel = new FormPanel();
        if (catalog == null) {
            panel.addRow(Messages.getLabelText(sqlStrings[27]), dbBox);
        } else {
            panel.addRow(Messages.getLabelText(sqlStrings[36]), catalogLabel);
        }
        panel.addRow(Messages.getLabelText(sqlStrings[24]), userLabel);
        panel.addRow(Messages.getLabelText(sqlStrings[59]), passwordLabel);
        panel.addRow(Messages.getLabelText(sqlStrings[35]), radioPanel);
        ConnectionDialog dialog = new ConnectionDialog(heading, panel, device);
        int choice = dialog.showDialog();
        if (choice != JOptionPane.OK_OPTION) {
            return null;
        }
        Map<String, String> data = new HashMap<String, String>();
        if (catalog == null) {
            data.put(sqlStrings[8], (String) dbBox.getSelectedItem());
        } else {
            data.put(sqlStrings[8], catalog);
        }
        data.put(sqlStrings[45], userLabel.getText());
        data.put(sqlStrings[53], passwordLabel.getText());
        data.put(sqlStrings[14], Boolean.toString(radioYes.isSelected()));
        return data;
    }

    public static void exportScript(ObjectKind scope, GraphicsConfiguration device) {
        PrintWriter writer = null;
        try {
            Map<String, String> input = promptDatabase(sqlStrings[29], device);
            if (input == null) {
                return;
            }
            if (fileSelector == null) {
                fileSelector = new FileChooser();
                fileSelector.setDialogTitle(sqlStrings[25]);
            }
            JFrame parentFrame = Messages.getFrame(device);
            int choice = fileSelector.showOpenDialog(parentFrame);
            if (choice == JFileChooser.APPROVE_OPTION) {
                ScriptGenerator gen = new ScriptGenerator(input.get(sqlStrings[3]), Boolean.parseBoolean(input.get(sqlStrings[18])));
                List<String> stmts = gen.generateStatements(scope);
                if (stmts == null) {
                    return;
                }
                File target = fileSelector.getSelectedFile();
                if (target == null) {
                    return;
                }
                writer = new PrintWriter(target, sqlStrings[12]);
                for (String stmt : stmts) {
                    writer.println(stmt + "");
                }
                writer.close();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        } finally {
            try {
                writer.close();
            } catch (Exception ignoreClose) {
            }
        }
    }

    public static void runScript(ObjectKind scope, GraphicsConfiguration device) {
        String label = sqlStrings[57];
        ConnectionHolder holder = new ConnectionHolder();
        try {
            holder = ConnectionDialog2.show(holder, label, device);
        } catch (CancelledException ex) {
            return;
        }
        if (holder == null) {
            return;
        }
        DatabaseConnection conn = null;
        boolean dirty = false;
        try {
            conn = holder.getConnection();
            if (conn != null) {
                if (conn.lacksTable(sqlStrings[46])) {
                    Map<String, String> dbScope = promptForConnection(conn, device);
                    if (dbScope == null) {
                        return;
                    }
                    boolean skipDefaults = Boolean.parseBoolean(dbScope.get(sqlStrings[30]));
                    ScriptGenerator gen = new ScriptGenerator(dbScope.get(sqlStrings[8]), skipDefaults);
                    List<String> stmts = gen.generateStatements(scope);
                    if (stmts != null && !stmts.isEmpty()) {
                        SessionLog.resetLog();
                        conn.setAutoCommit(false);
                        dirty = true;
                        Statement stmt = conn.createStatement();
                        for (String sql : stmts) {
                            stmt.execute(sql);
                        }
                        conn.commit();
                        dirty = false;
                        ReportLog.logWithMenuUpdate(LogLevel.INFO, sqlStrings[5] + conn);
                    }
                    return;
                }
            }
        } catch (SQLException ex) {
            DialogReporter.reportExceptionOnScreen(device, label, ex);
        } finally {
            SessionLog.closeLog();
            try {
                if (dirty) {
                    conn.rollback();
                }
                conn.close();
            } catch (Exception ignoreClose) {
            }
        }
    }

    private static final String[] sqlStrings;

    // Decodes the packed string table: two packed parts, each a run of length-prefixed chunks XOR-masked with a per-part seed.
    static {
        String[] decoded = new String[60];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String key = "";
        int len = key.length();
        char chunkLength = '\r';
        int seed = 57;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index += 1;
            if (len == 0) break;
            char[] symbolic = key.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                symbolic[pos] = (char) (symbolic[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < symbolic.length);
            decoded[count++] = new String(symbolic).intern();
            index += chunkLength;
            if (index < len) {
                chunkLength = key.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            key = "";
            len = key.length();
            chunkLength = '\u0006';
            seed = 16;
            lastPart = true;
            index = -1;
        }
        sqlStrings = decoded;
    }
}

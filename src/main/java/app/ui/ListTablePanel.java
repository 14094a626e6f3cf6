package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ListTablePanel extends ItemTablePanel {
    private final JTable table3;
    private final SelectableTableModel2 model3;
    private final JTableHeader header3;
    private final TableColumnModel columnModel;

    ListTablePanel(TabbedWindow project, ItemSelector selection) {
        super(project, null, selection);

        model3 = new SelectableTableModel2(project.getModel(), selection);
        table3 = new JTable(model3);
        table3.setRowHeight(ThemeDefaults.getScaledSizeA());
        table3.setGridColor(Color.LIGHT_GRAY);

        header3 = table3.getTableHeader();
        header3.setReorderingAllowed(false);

        columnModel = table3.getColumnModel();
        ColumnHighlightRenderer headerRenderer = new ColumnHighlightRenderer(this);
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columnModel.getColumn(i).setHeaderRenderer(headerRenderer);
        }

        header3.addMouseListener(new HeaderClickListener(this));
        table3.addMouseListener(new RowSelectionHandler4(this, null));

        IntRenderer left = new IntRenderer(JLabel.LEFT);
        IntRenderer center = new IntRenderer(JLabel.CENTER);
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);

            switch (table3.convertColumnIndexToModel(i)) {
                case 0:
                    column.setMinWidth(20);
                    column.setPreferredWidth(20);
                    column.setMaxWidth(20);
                    break;
                case 1:
                case 3:
                case 5:
                    column.setPreferredWidth(190);
                    column.setCellRenderer(left);
                    break;
                case 2:
                case 4:
                    column.setPreferredWidth(50);
                    column.setCellRenderer(center);
                    break;
                default:
                    column.setPreferredWidth(50);
                    if (project.getModel().isEditable())
                        column.setCellRenderer(new BooleanRenderer(null));
                    else
                        column.setCellRenderer(center);
            }
        }

        add(new JScrollPane(table3), Strings.position(this, labels[4]));
    }

    @Override
    public void onExit(int type) {
        if (type == 0) {
            session.flush();
            model3.fireTableDataChanged();
        }

        host.onExit(type);
    }

    @Override
    void reset() {
        model3.reload();
    }

    @Override
    void applyFilter(TableWriter2 filter) {
        model3.exportTo(filter);
    }

    @Override
    public void openSelection(DocumentModel model) {
        Collection<Binding2> rows = getSelectedItems(true);
        if (rows == null || rows.isEmpty()) {
            DialogReporter.showWarningOn(this, Messages.get(labels[2]),
                    Messages.get(labels[0]));
            return;
        }

        List<Node2> items = new ArrayList<>();
        for (Binding2 row : rows)
            if (row.getColumn() != null)
                items.add(row.getSource());

        if (items.isEmpty()) {
            DialogReporter.showWarningOn(this, Messages.get(labels[3]), Messages.get(labels[1]));
        } else
            WindowLauncher.launch(host.getModel(), items, model, this, host.getTitle(),
                    getGraphicsConfiguration());
    }

    @Override
    public Page getSettings() {
        return model3.currentColumn();
    }

    @Override
    public Collection<Binding2> getItems() {
        return model3.getRowList();
    }

    @Override
    ArrayList<Binding2> getSelectedItems(boolean includeUnfiltered) {
        ArrayList<Binding2> items;
        int[] selection = table3.getSelectedRows();
        if (selection != null && selection.length > 0) {
            items = new ArrayList<>();
            for (int index : selection) {
                if (includeUnfiltered)
                    items.add(model3.getRow(index));
                else
                    items.add(model3.getRow(index));
            }
        } else
            items = model3.getSelectedRows(includeUnfiltered);

        return items;
    }

    static SelectableTableModel2 modelOf(ListTablePanel panel) {
        return panel.model3;
    }

    static TableColumnModel columnModelOf(ListTablePanel panel) {
        return panel.columnModel;
    }

    static JTableHeader headerOf(ListTablePanel panel) {
        return panel.header3;
    }

    static JTable tableOf(ListTablePanel panel) {
        return panel.table3;
    }

    private static final String[] labels;


    static {
        String[] values = new String[5];
        java.util.Arrays.fill(values, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int pos = -1;
        int seed = 111;
        boolean lastPart = false;
        while (true) {
            if (length == 0) break;
            pos++;
            if (length == 0) break;
            char[] array = encoded.substring(pos, pos + chunkLength).toCharArray();

            // each chunk is XOR-decoded with the seed and a seven-step key
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 69;
                        break;
                    default:
                        key = 59;
                }

                array[i] = (char) (array[i] ^ (seed ^ key));
                i++;
            } while (i < array.length);

            values[index++] = new String(array).intern();

            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart)
                break;

            encoded = "";
            length = "".length();
            chunkLength = '\u0006';
            pos = -1;
            seed = 93;
            lastPart = true;
        }
        labels = values;
    }
}

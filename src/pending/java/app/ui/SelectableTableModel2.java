package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("unchecked")
class SelectableTableModel2 extends AbstractTableModel implements RowSource {
    private final Project context;
    private final ItemSelector rowSource;

    private final Page[] columns;
    private final Set<Binding2> selected = new HashSet<Binding2>();
    private Binding2[] rows;
    private int rowCount;
    private final int columnCount;
    private int mode;
    private static final String[] TEXTS;

    // decodes the packed, length-prefixed and xor-masked strings
    static {
        String[] texts = new String[7];
        java.util.Arrays.fill(texts, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int pos = -1;
        int xorKey = 81;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            String part = packed.substring(++pos, pos + partLength);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
                j++;
            } while (j < chars.length);
            texts[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\t';
            pos = -1;
            xorKey = 34;
        }
        TEXTS = texts;
    }

    SelectableTableModel2(Project context, ItemSelector rowSource) {
        this.context = context;
        this.rowSource = rowSource;
        // columns
        List<Page> ll = context.getEventBus().getColumns();
        this.columnCount = 7 + ll.size();
        columns = new Page[columnCount];
        for (int i = 0, imax = ll.size(); i < imax; i++) {
            columns[7 +i] = ll.get(i);
        }

        // rows
        final Collection<? extends Binding2> selected = rowSource.getItems();
        rows = new Binding2[selected.size()];
        rowCount = rowSource.selectCandidates(Page.EMPTY, rows);
        setMode(-28);
    }

    void reload() {
        selected.clear();
        rowCount = rowSource.selectCandidates(columns[mode], rows);
        setMode(mode);
    }

    public Collection<Binding2> getRowList() {
        List<Binding2> rowList = new ArrayList<Binding2>(rowCount);
        List<Binding2> orgList = Arrays.asList(rows);
        rowList.addAll(orgList.subList(0, rowCount));
        return rowList;
    }

    /* TableModel */

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnIndex == 0 ? Boolean.class: String.class;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return MessageLabels.get(TEXTS[0]);
            case 2:
                return MessageLabels.get(TEXTS[5]);
            case 3:
                return MessageLabels.get(TEXTS[2]);
            case 4:
                return MessageLabels.get(TEXTS[1]);
            case 5:
                return MessageLabels.get(TEXTS[4]);
            case 6:
                return MessageLabels.get(TEXTS[3]);
            default:
                return columns[columnIndex].getName();
        }
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    Binding2 getRow(int row) {
        return rows[row];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            Binding2 control = rows[rowIndex];
            if (control == null) return null;
            if (columnIndex == 0) return selected.contains(control);
            if (columnIndex == 1) return control.getKey().toString();
            if (columnIndex == 2) return textOf(control.getSlotKey());
            if (columnIndex == 3) return control.getSlot().toString();
            if (columnIndex == 4) return textOf(control.getSlotAt());
            if (columnIndex == 5) return control.getRecord().toString();
            return context.isBindingMode() ? control.openBinding(columns[columnIndex]): control.openSettingAt(columns[columnIndex]).toString();
        }
        catch (Exception e) {
            ErrorLog.logError(e, TEXTS[6]);
        }
        return null;
    }

    private String textOf(LayerName layerName) {
        if (layerName == null) return "";
        return layerName.getPrefix();
    }

    void setMode(int mode) {
        switch (mode) {
            case -28:
            case 6:
                this.mode = 6;
                fillColumn(null);
                break;
            case -15:
            case 2:
                this.mode = 2;
                sortByGroup();
                break;
            case -11:
            case 3:
                this.mode = 3;
                sortByKeyTwo();
                break;
            case 1:
                this.mode = 1;
                sortByKeyOne();
                break;
            case 4:
                this.mode = 4;
                sortByType();
                break;
            case -12:
            case 5:
                this.mode = 5;
                sortByParent();
                break;
            default:
                this.mode = mode;
                fillColumn(columns[mode]);
                break;
        }
        fireTableDataChanged();
    }

    private void sortByKeyOne() {
        final int[] idx = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            idx[i] = rows[i].getKey().getIndex();
        }
        ArraySorter.sortAscending(rowCount, idx, rows);
    }

    private void sortByKeyTwo() {
        final int[] idx = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            idx[i] = rows[i].getSlot().getIndex();
        }
        ArraySorter.sortAscending(rowCount, idx, rows);
    }

    private void sortByParent() {
        final int[] idx = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            final Binding2 control = rows[i];
            if (control.getColumn() != null) idx[i] = control.getColumn().getSortIndex();
        }
        ArraySorter.sortAscending(rowCount, idx, rows);
    }

    private void sortByGroup() {
        final int[] idx = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            final Binding2 control = rows[i];
            idx[i] = control.getSlotKey() == null ?-1: control.getSlotKey().getIndex();
        }
        ArraySorter.sortAscending(rowCount, idx, rows);
    }

    private void sortByType() {
        final int[] idx = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            final Binding2 control = rows[i];
            idx[i] = control.getSlotAt() == null ?-1: control.getSlotAt().getIndex();
        }
        ArraySorter.sortAscending(rowCount, idx, rows);
    }


    private void fillColumn(Page column) {
        if (context.isBindingMode()) {
            fillIntColumn(column);
        }
        else {
            fillDoubleColumn(column);
        }
    }

    private void fillIntColumn(Page column) {
        final int[] weight = ArraySorter.getIntBuffer(rows.length);
        for (int i = 0; i < rowCount; i++) {
            try {
                weight[i] = rows[i].openBinding(column).getLevel();
            }
            catch (Exception e) {
                weight[i] = 0;
            }
        }
        ArraySorter.sortDescending(rowCount, weight, rows);
    }

    private void fillDoubleColumn(Page column) {
        final double[] weight = ArraySorter.getDoubleBuffer(rows.length);

        for (int i = 0; i < rowCount; i++) {
            try {
                weight[i] = rows[i].openSettingAt(column).getValue();
            }
            catch (Exception e) {
                weight[i] = 0d;
            }
        }

        ArraySorter.sortAscending(rowCount, weight, rows);
    }

    void exportTo(final TableWriter2 writer) {
        final int columnCount = this.columnCount;
        for (int i = 1; i < columnCount; i++) {
            writer.writeCell(getColumnName(i));
        }
        writer.endRow();

        /* one row */
        for (int i = 0; i < rowCount; i++) {

            final Binding2 control = rows[i];

            writer.writeCell(control.getKey());
            writer.writeCell(textOf(control.getSlotKey()));

            writer.writeCell(control.getSlot());
            writer.writeCell(textOf(control.getSlotAt()));

            writer.writeCell(control.getValue());

            for (int k = 6; k < columnCount; k++) {
                if (context.isBindingMode()) {
                    writer.writeCell(control.openBinding(columns[k]));
                }
                else {
                    writer.writeCell(control.openSettingAt(columns[k]));
                }
            }
            writer.endRow();
        }
    }

    public int getMode() {
        return mode;
    }

    public void toggleAll() {
        int k = 0; for (Binding2 row: rows) if (selected.contains(row)) k++;
        if (k < rows.length) {
            Collections.addAll(selected, rows);
        }
        else for (Binding2 row: rows) {
            selected.remove(row);
        }
    }

    public void toggleRow(int rowIndex) {
        Binding2 row = rows[rowIndex];
        if (selected.contains(row)) selected.remove(row);
        else selected.add(row);
    }

    public ArrayList<Binding2> getSelectedRows(boolean selectedValue) {
        ArrayList<Binding2> sel = new ArrayList<Binding2>();
        for (Binding2 row: rows) {
            if (selectedValue == selected.contains(row)) sel.add(row);
        }
        return sel;
    }

    public boolean isRowSelected(int rowIndex) {
        Binding2 row = rows[rowIndex];
        return selected.contains(row);
    }

    public void setRowSelected(int rowIndex, boolean value) {
        Binding2 row = rows[rowIndex];
        if (value) selected.add(row); else selected.remove(row);
    }

    public void deselectRow(int rowIndex) {
        Binding2 row = rows[rowIndex];
        selected.remove(row);
    }

    Page currentColumn() {
        try {
            return columns[mode];
        }
        catch (Exception e) {
            // out of bounds
        }
        return null;
    }

    public void selectOnly(int row) {
        selected.clear();
        selected.add(rows[row]);
    }
}

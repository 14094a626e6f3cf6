package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel implements RowSource {
    private final ItemSelector torrent;
    private Page[] columns;
    private final Set<Binding2> selected = new HashSet<>();
    private Binding2[] entries;
    private int rowCount;
    private int columnCount;
    private int mode;
    private static final String[] headers = decode();

    FileTableModel(Project project, ItemSelector torrent) {
        this.torrent = torrent;

        List<Page> extra = project.getEventBus().getColumns();
        int customCount = extra.size();
        this.columnCount = 7 + customCount;
        this.columns = new Page[columnCount];

        for (int i = 0; i < customCount; i++) {
            this.columns[7 + i] = extra.get(i);
        }

        this.entries = new Binding2[torrent.getItems().size()];
        this.rowCount = torrent.selectCandidates(Page.EMPTY, this.entries);
        this.setMode(-21);
    }

    void reload() {
        this.selected.clear();
        this.rowCount = torrent.selectCandidates(this.columns[this.mode], this.entries);
        this.setMode(this.mode);
    }

    public Collection<Binding2> getRowList() {
        List<Binding2> snapshot = new ArrayList<>(this.rowCount);
        snapshot.addAll(Arrays.asList(this.entries).subList(0, this.rowCount));
        return snapshot;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnIndex == 0 ? Boolean.class : String.class;
    }

    @Override
    public int getColumnCount() {
        return this.columnCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return Messages.getString(headers[2]);
            case 2:
                return Messages.getString(headers[3]);
            case 3:
                return Messages.getString(headers[0]);
            case 4:
                return Messages.getString(headers[1]);
            case 5:
                return Messages.getString(headers[4]);
            case 6:
                return Messages.getString(headers[5]);
            default:
                return this.columns[columnIndex].getName();
        }
    }

    @Override
    public int getRowCount() {
        return this.rowCount;
    }

    Binding2 getEntry(int i) {
        return this.entries[i];
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            Binding2 entry = this.entries[row];
            if (entry == null) {
                return null;
            } else if (column == 0) {
                return this.selected.contains(entry);
            } else if (column == 1) {
                return entry.getItem().toString();
            } else if (column == 2) {
                return entry.getSlotKey().getPrefix();
            } else if (column == 3) {
                return entry.getKey().toString();
            } else if (column == 4) {
                return entry.getSlotAt().getPrefix();
            } else {
                return column == 5 ? entry.getValue().getRest() : entry.openSetting(this.columns[column]).toString();
            }
        } catch (Exception e) {
            ErrorLog.logError(e, headers[6]);
            return null;
        }
    }

    void setMode(int index) {
        switch (index) {
            case 1:
                this.mode = 1;
                this.sortByName();
                break;
            case -11:
            case 3:
                this.mode = 3;
                this.sortByPath();
                break;
            case -12:
            case 5:
                this.mode = 5;
                this.sortByParent();
                break;
            case -15:
            case 2:
                this.mode = 2;
                this.sortBySize();
                break;
            case 4:
                this.mode = 4;
                this.sortByProgress();
                break;
            case -21:
            case 6:
                this.mode = 6;
                this.sortByValue(null);
                break;
            default:
                this.mode = index;
                this.sortByValue(this.columns[index]);
        }
        this.fireTableDataChanged();
    }

    private void sortByName() {
        int[] buffer = ArraySorter.getIntBuffer(this.entries.length);

        for (int i = 0; i < this.rowCount; i++) {
            buffer[i] = this.entries[i].getItem().getIndex();
        }

        ArraySorter.sortAscending(this.rowCount, buffer, this.entries);
    }

    private void sortByPath() {
        int[] buffer = ArraySorter.getIntBuffer(this.entries.length);

        for (int i = 0; i < this.rowCount; i++) {
            buffer[i] = this.entries[i].getKey().getIndex();
        }

        ArraySorter.sortAscending(this.rowCount, buffer, this.entries);
    }

    private void sortByParent() {
        int[] sortKeys = ArraySorter.getIntBuffer(this.entries.length);

        for (int index = 0; index < this.rowCount; index++) {
            Binding2 entry = this.entries[index];
            if (entry.getColumn() != null) {
                sortKeys[index] = entry.getColumn().getSortOrder();
            }
        }

        ArraySorter.sortAscending(this.rowCount, sortKeys, this.entries);
    }

    private void sortBySize() {
        int[] buffer = ArraySorter.getIntBuffer(this.entries.length);

        for (int i = 0; i < this.rowCount; i++) {
            buffer[i] = this.entries[i].getSlotKey().getIndex();
        }

        ArraySorter.sortAscending(this.rowCount, buffer, this.entries);
    }

    private void sortByProgress() {
        int[] buffer = ArraySorter.getIntBuffer(this.entries.length);

        for (int i = 0; i < this.rowCount; i++) {
            buffer[i] = this.entries[i].getSlotAt().getIndex();
        }

        ArraySorter.sortAscending(this.rowCount, buffer, this.entries);
    }

    private void sortByValue(Page column) {
        double[] buffer = ArraySorter.getDoubleBuffer(this.entries.length);

        for (int i = 0; i < this.rowCount; i++) {
            try {
                buffer[i] = this.entries[i].openSetting(column).getValue();
            } catch (Exception e) {
                buffer[i] = 0.0;
            }
        }

        ArraySorter.sortAscending(this.rowCount, buffer, this.entries);
    }

    void writeTo(TableWriter2 out) {
        for (int index = 1; index < this.columnCount; index++) {
            out.writeCell(this.getColumnName(index));
        }

        out.endRow();

        for (int row = 0; row < this.rowCount; row++) {
            Binding2 entry = this.entries[row];
            out.writeCell(entry.getItem());
            out.writeCell(this.textOf(entry.getSlotKey()));
            out.writeCell(entry.getKey());
            out.writeCell(this.textOf(entry.getSlotAt()));
            out.writeCell(entry.getValue());

            for (int column = 6; column < this.columnCount; column++) {
                out.writeCell(entry.openSetting(this.columns[column]));
            }

            out.endRow();
        }
    }

    private String textOf(LayerName slot) {
        return slot == null ? "" : slot.getPrefix();
    }

    public int getMode() {
        return this.mode;
    }

    public Page getCurrentColumn() {
        try {
            return this.columns[this.mode];
        } catch (Exception ex) {
            return null;
        }
    }

    public void toggleSelectAll() {
        int count = 0;

        for (Binding2 entry : this.entries) {
            if (this.selected.contains(entry)) {
                count++;
            }
        }

        if (count < this.entries.length) {
            Collections.addAll(this.selected, this.entries);
        } else {
            for (Binding2 entry : this.entries) {
                this.selected.remove(entry);
            }
        }
    }

    public void toggleSelection(int row) {
        Binding2 entry = this.entries[row];
        if (this.selected.contains(entry)) {
            this.selected.remove(entry);
        } else {
            this.selected.add(entry);
        }
    }

    public ArrayList<Binding2> filterBySelected(boolean present) {
        ArrayList<Binding2> result = new ArrayList<>();

        for (Binding2 entry : this.entries) {
            boolean selected = this.selected.contains(entry);
            if (present ^ !selected) {
                result.add(entry);
            }
        }

        return result;
    }

    public boolean isSelected(int row) {
        Binding2 entry = this.entries[row];
        return this.selected.contains(entry);
    }

    public void setSelected(int row, boolean selected) {
        Binding2 entry = this.entries[row];
        if (selected) {
            this.selected.add(entry);
        } else {
            this.selected.remove(entry);
        }
    }

    public void deselect(int row) {
        Binding2 entry = this.entries[row];
        this.selected.remove(entry);
    }

    // Unscrambles the packed string table: each segment is XORed with a key and a 7-entry mask.
    private static String[] decode() {
        String[] result = new String[7];
        java.util.Arrays.fill(result, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        int key = 9;
        boolean lastPart = false;
        int offset = -1;

        while (true) {
            if (packedLength == 0) return result;
            offset++;
            if (packedLength == 0) return result;
            char[] data = packed.substring(offset, offset + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                data[j] = (char) (data[j] ^ (key ^ mask));
                j++;
            } while (j < data.length);

            result[count++] = new String(data).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                return result;
            }

            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0006';
            key = 5;
            offset = -1;
        }
    }

    public void selectSingle(int row) {
        this.selected.clear();
        this.selected.add(this.entries[row]);
    }
}

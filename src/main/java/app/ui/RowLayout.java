/*
 * Holds a list of column size specs, a list of row size specs and, for each component, its cell
 * span and alignment letters, all filled in by addLayoutComponent. On layout it grows the spec
 * lists to cover every span, turns specs into pixel sizes, turns sizes into start offsets, and
 * then sets each component's bounds inside its area according to its alignment. The preferred size
 * uses the same sizing with no space available, so share specs count as zero and fill specs take
 * their largest single-cell preferred size. Sizing and layout both run under the container's tree
 * lock.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid layout of sized columns and rows: a size of 1 or more is in pixels, between 0 and 1 a share of the
 * container, -1 fills what is left, -2 takes the preferred size. A constraint "col, row[, col2, row2][, h, v]"
 * places a component (h: l c r f, v: t c b f); without one it takes the next free cell of the columns that are not
 * fixed spacers.
 */
public class RowLayout implements LayoutManager2 {

    private final List<Double> columns = new ArrayList<>();
    private final List<Double> rows = new ArrayList<>();
    /**
     * Each value is {col, row, col2, row2}, inclusive at both ends.
     */
    private final Map<Component, int[]> cells = new HashMap<>();
    /**
     * Horizontal letter first, then vertical; 'f' stretches the component to fill its area.
     */
    private final Map<Component, char[]> aligns = new HashMap<>();
    private int hgap;
    private int vgap;
    /**
     * Zero or less lets every non-spacer column take auto-placed components.
     */
    private int flowColumns;

    public RowLayout(double[] columnSizes, double[] rowSizes) {
        for (double size : columnSizes) {
            columns.add(size);
        }
        for (double size : rowSizes) {
            rows.add(size);
        }
    }

    public void addColumn(double size) {
        columns.add(size);
    }

    public int addRow(double size) {
        rows.add(size);
        return rows.size() - 1;
    }

    public int addRow() {
        return addRow(-2.0);
    }

    public void insertRow(int index, double size) {
        // Cells starting at or below index move down one row; a span that crosses index keeps its
        // start and grows by one at the end.
        rows.add(Math.min(Math.max(index, 0), rows.size()), size);
        for (int[] cell : cells.values()) {
            if (cell[1] >= index) {
                cell[1]++;
            }
            if (cell[3] >= index) {
                cell[3]++;
            }
        }
    }

    public void setRowSize(int index, double size) {
        // Pads with preferred-size rows (-2) so an index past the end can be set.
        while (rows.size() <= index) {
            rows.add(-2.0);
        }
        rows.set(index, size);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    /** How many columns a row of placed components fills, spacer columns not counted. */
    public void setColumnCount(int count) {
        this.flowColumns = count;
    }

    public void setHGap(int gap) {
        this.hgap = gap;
    }

    public void setHgap(int gap) {
        setHGap(gap);
    }

    public void setVGap(int gap) {
        this.vgap = gap;
    }

    public void setVgap(int gap) {
        setVGap(gap);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Tokens are split on commas and whitespace. All-digit tokens are cell numbers, and the
        // first two other tokens give the alignment by their first letter. For example, "1, 2, 3,
        // 2, c, t" spans columns 1..3 of row 2, centred horizontally and placed at the top.
        List<Integer> numbers = new ArrayList<>();
        char[] align = {'f', 'f'};
        int letters = 0;
        if (constraints != null) {
            for (String token : constraints.toString().trim().split("[\\s,]+")) {
                if (token.matches("\\d+")) {
                    numbers.add(Integer.parseInt(token));
                } else if (token.length() > 0 && letters < 2) {
                    align[letters++] = Character.toLowerCase(token.charAt(0));
                }
            }
        }
        int[] cell;
        // Numbers beyond the fourth are ignored; with two or three numbers only the first two
        // count and the span is a single cell; fewer than two numbers means auto-placement.
        if (numbers.size() >= 4) {
            cell = new int[] {numbers.get(0), numbers.get(1), numbers.get(2), numbers.get(3)};
        } else if (numbers.size() >= 2) {
            cell = new int[] {numbers.get(0), numbers.get(1), numbers.get(0), numbers.get(1)};
        } else {
            cell = nextFreeCell();
        }
        cells.put(comp, cell);
        aligns.put(comp, align);
    }

    /** The first free cell, row by row, among the columns that are not fixed spacers (the first flowColumns of them). */
    private int[] nextFreeCell() {
        List<Integer> usable = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            // A column is usable if its spec is below 1 (share, fill or preferred), until
            // flowColumns of them are collected. For example, specs {10, -2, 10, -1, -2} with
            // flowColumns 2 give usable columns {1, 3}.
            if (columns.get(i) < 1 && (flowColumns <= 0 || usable.size() < flowColumns)) {
                usable.add(i);
            }
        }
        // When every column has a fixed size, or there are none, all columns are used, with at
        // least column 0.
        if (usable.isEmpty()) {
            for (int i = 0; i < Math.max(1, columns.size()); i++) {
                usable.add(i);
            }
        }
        // Walks usable columns row by row; the loop always ends because rows past every placed
        // cell are free. For example, with usable {1, 3} and (1,0) taken, index 0 hits (1,0) and
        // index 1 returns (3,0).
        for (int index = 0; ; index++) {
            int column = usable.get(index % usable.size());
            int row = index / usable.size();
            boolean taken = false;
            for (int[] cell : cells.values()) {
                if (column >= cell[0] && column <= cell[2] && row >= cell[1] && row <= cell[3]) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return new int[] {column, row, column, row};
            }
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // The name string serves as the constraint.
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
        aligns.remove(comp);
    }

    /**
     * Specs of 1 or more are pixels, and those between 0 and 1 are fractions of the available
     * space. A spec of -1 fills, and any other value takes the largest preferred size in that
     * slot. Fill slots are left out of used, then share what remains after the other slots and the
     * gaps. For example, columns {100, 0.5, -1} across 400 with hgap 5 give 100, 200, and 400 -
     * 300 - 10 = 90 for the fill.
     */
    private int[] sizes(List<Double> specs, int available, boolean horizontal, boolean preferred) {
        int count = specs.size();
        int[] result = new int[count];
        int used = 0;
        int fills = 0;
        for (int i = 0; i < count; i++) {
            double spec = specs.get(i);
            if (spec >= 1) {
                result[i] = (int) spec;
            } else if (spec > 0) {
                result[i] = (int) (spec * available);
            } else if (spec == -1) {
                fills++;
                result[i] = preferred ? largest(i, horizontal) : 0;
                continue;
            } else {
                result[i] = largest(i, horizontal);
            }
            used += result[i];
        }
        // In preferred mode, fill slots keep their largest preferred size; with several fills the
        // remainder is split evenly, and integer division drops any leftover pixels.
        if (!preferred && fills > 0) {
            int left = Math.max(0, available - used - (horizontal ? hgap : vgap) * Math.max(0, count - 1));
            for (int i = 0; i < count; i++) {
                if (specs.get(i) == -1) {
                    result[i] = left / fills;
                }
            }
        }
        return result;
    }

    private int largest(int index, boolean horizontal) {
        int size = 0;
        for (Map.Entry<Component, int[]> entry : cells.entrySet()) {
            int[] cell = entry.getValue();
            // Only visible components whose span starts and ends at this index count, so spanning
            // components never widen a column or row.
            if (entry.getKey().isVisible() && cell[horizontal ? 0 : 1] == index && cell[horizontal ? 2 : 3] == index) {
                Dimension d = entry.getKey().getPreferredSize();
                size = Math.max(size, horizontal ? d.width : d.height);
            }
        }
        return size;
    }

    /**
     * Adds -2 rows and columns so every placed span has sizes; layoutContainer indexes the size
     * and offset arrays by cell numbers and would run past their end without this.
     */
    private void growRows() {
        for (int[] cell : cells.values()) {
            while (rows.size() <= cell[3]) {
                rows.add(-2.0);
            }
            while (columns.size() <= cell[2]) {
                columns.add(-2.0);
            }
        }
    }

    private static int total(int[] sizes, int gap) {
        int sum = 0;
        for (int size : sizes) {
            sum += size;
        }
        // n sizes have n - 1 gaps between them.
        return sum + gap * Math.max(0, sizes.length - 1);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            growRows();
            Insets in = parent.getInsets();
            return new Dimension(total(sizes(columns, 0, true, true), hgap) + in.left + in.right,
                    total(sizes(rows, 0, false, true), vgap) + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            growRows();
            Insets in = parent.getInsets();
            // The space inside the insets is what shares and fills divide.
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            int[] w = sizes(columns, width, true, false);
            int[] h = sizes(rows, height, false, false);
            int[] x = offsets(w, in.left, hgap);
            int[] y = offsets(h, in.top, vgap);
            for (Map.Entry<Component, int[]> entry : cells.entrySet()) {
                int[] cell = entry.getValue();
                char[] align = aligns.get(entry.getKey());
                int cx = x[cell[0]];
                int cy = y[cell[1]];
                // A span runs from its first slot's start to its last slot's end, so the gaps
                // inside it are included.
                int cw = x[cell[2]] + w[cell[2]] - cx;
                int ch = y[cell[3]] + h[cell[3]] - cy;
                Dimension d = entry.getKey().getPreferredSize();
                // Any letter other than 'f' keeps the preferred size, capped by the area; 'l', 't'
                // or an unknown letter places the component at the start.
                int pw = align[0] == 'f' ? cw : Math.min(cw, d.width);
                int ph = align[1] == 'f' ? ch : Math.min(ch, d.height);
                // For example, with an area 100 wide and a preferred width of 40, 'c' offsets x by
                // 30 and 'r' offsets it by 60.
                int px = cx + (align[0] == 'r' ? cw - pw : align[0] == 'c' ? (cw - pw) / 2 : 0);
                int py = cy + (align[1] == 'b' ? ch - ph : align[1] == 'c' ? (ch - ph) / 2 : 0);
                entry.getKey().setBounds(px, py, pw, ph);
            }
        }
    }

    private static int[] offsets(int[] sizes, int start, int gap) {
        int[] result = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            result[i] = start;
            // Each start is the previous start plus its size and one gap.
            start += sizes[i] + gap;
        }
        return result;
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Sizes are computed fresh on each call, so there is no cached state to drop.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}

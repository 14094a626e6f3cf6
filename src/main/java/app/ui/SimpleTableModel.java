/*
 * A table model with one row per key of the evaluator map. Its columns are the group name, the
 * item description, and then one column per page taken from the project's event bus when the model
 * is built. Each cell is computed when it is requested: the row's evaluator either describes the
 * item or computes the result for the column's page. The page list is a snapshot, so pages added
 * later appear only in a newly built model.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/** One item across groups: a row per group, with the group, the item text and the result on each page. */
class SimpleTableModel extends AbstractTableModel {
    /** The item text column. */
    final int column = 1;
    private static final int PAGE_START = 2;

    private final Map<Category3, PolicyEvaluator> evaluators;
    private final List<Category3> groups;
    private final Item2 item;
    private final List<Page> pages = new ArrayList<>();

    SimpleTableModel(Project context, Map<Category3, PolicyEvaluator> evaluators, Item2 item) {
        this.evaluators = evaluators;
        // Row order follows the map's key order at construction, and getRenderer maps a row back
        // to its evaluator through this list.
        this.groups = new ArrayList<>(evaluators.keySet());
        this.item = item;
        for (Page page : context.getEventBus().getColumns()) {
            pages.add(page);
        }
    }

    @Override
    public int getRowCount() {
        return groups.size();
    }

    @Override
    public int getColumnCount() {
        return PAGE_START + pages.size();
    }

    @Override
    public String getColumnName(int index) {
        Page page = getColumn(index);
        // The two leading columns have no page, so their headers are empty.
        return page == null ? "" : page.getName();
    }

    @Override
    public Class<?> getColumnClass(int index) {
        // Page cells report Holder2, so JTable picks their renderer by that class.
        return index < PAGE_START ? String.class : Holder2.class;
    }

    @Override
    public Object getValueAt(int row, int index) {
        PolicyEvaluator evaluator = getRenderer(row);
        if (index == 0) {
            return String.valueOf(groups.get(row));
        }
        if (index == column) {
            return evaluator.describe(item);
        }
        return evaluator.computeResult(item, getColumn(index));
    }

    PolicyEvaluator getRenderer(int row) {
        return evaluators.get(groups.get(row));
    }

    Item2 getItems() {
        return item;
    }

    Page getColumn(int index) {
        // Indices below 2 and past the last page give null. With three pages, index 4 maps to
        // pages.get(2) and index 5 to null.
        return index >= PAGE_START && index < getColumnCount() ? pages.get(index - PAGE_START) : null;
    }
}

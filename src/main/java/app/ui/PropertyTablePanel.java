/*
 * Shows a table of properties for one tree node inside a scroll pane, backed by a TableModelView
 * built from the project, a category-to-series map, the node's parent and the node. The
 * constructor first sets renderers by cell class, then fixes the name and detail columns, then
 * overrides each column whose model reports enum values or a format. A read-only project gets a
 * zoom-in key binding, and non-paid editions lose the hidden column. Static accessors give other
 * classes in the package the context, table, model, editable flag and node.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class PropertyTablePanel extends JPanel {
    private final Project context;
    private final boolean editable;
    private final TreeNode3 settings;
    private final ScrollableTable table;
    private final TableModelView tableModel;

    PropertyTablePanel(Project context, Map<Category3, PlotSeries> value,
                       TreeNode3 node) {
        super(new BorderLayout());

        this.context = context;
        settings = node;
        // Read once and stored in a final field, so later changes to the project's read-only state
        // do not change this panel.
        editable = !Project.isReadOnly(context);

        tableModel = new TableModelView(context, value, node.getParent(), node);
        table = new ScrollableTable(tableModel);
        table.applyRowHeight(ThemeDefaults.getScaledSizeA());
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        // With cell selection on, this limits the user to one contiguous block of cells.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new TableMouseListener(this, null));

        // Disable table header reordering
        table.getTableHeader().setReorderingAllowed(false);

        if (!editable)
            KeyboardShortcuts.bindZoomIn(table, new ZoomListener(this));

        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();

        // These class-based defaults apply only to columns that get no renderer of their own
        // below.
        table.setDefaultRenderer(String.class, new IntRenderer(JLabel.CENTER));
        table.setDefaultRenderer(Answer.class, new IntRenderer(JLabel.CENTER));
        table.setDefaultRenderer(CardSet.class, new IntRenderer(JLabel.CENTER));
        table.setDefaultRenderer(Holder2.class, new FormattedCellRenderer(tableModel));

        // Uses the model index as a view index, which holds only because no column has been
        // reordered or removed yet.
        columnModel.getColumn(tableModel.nameColumn).setCellRenderer(new IntRenderer(JLabel.CENTER));

        columnModel.getColumn(tableModel.detailColumn).setCellRenderer(new DetailRenderer());
        // If a column has both enum values and a format, the formatted renderer wins because it is
        // assigned second.
        for (int i = 0; i < columnCount; i++) {
            int modelColumn = table.convertColumnIndexToModel(i);
            if (tableModel.enumValuesFor(modelColumn) != null) {
                TableColumn column = columnModel.getColumn(i);
                column.setCellRenderer(new EnumCellRenderer());
            }

            if (tableModel.formatFor(modelColumn) != null) {
                TableColumn column = columnModel.getColumn(i);
                column.setCellRenderer(new FormattedCellRenderer(tableModel));
            }
        }

        // Removed only after all renderers are set, because removing a column shifts the view
        // indices that the lines above rely on.
        if (!EditionInfo.isPaidEdition())
            TableColumns.removeModelColumn(table, tableModel.hiddenColumn);

        add(new JScrollPane(table), Strings.position(this, layoutConstraint));
    }

    static Project contextOf(PropertyTablePanel panel) {
        return panel.context;
    }

    static ScrollableTable tableOf(PropertyTablePanel panel) {
        return panel.table;
    }

    static TableModelView tableModelOf(PropertyTablePanel panel) {
        return panel.tableModel;
    }

    static boolean isEditable(PropertyTablePanel panel) {
        return panel.editable;
    }

    static TreeNode3 settingsOf(PropertyTablePanel panel) {
        return panel.settings;
    }

    private static final String layoutConstraint;


    static {
        // Each character is XORed with the seed combined with a key that cycles every seven
        // positions, and the interned result becomes the constraint used when the scroll pane is
        // added.
        char[] chars = "".toCharArray();
        int seed = 94;
        int index = 0;
        if (chars.length > 0)
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 92;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);

        layoutConstraint = new String(chars).intern();
    }
}

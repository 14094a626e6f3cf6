/*
 * Wraps a JTable over a SimpleTableModel built from the project, the category map and a handler,
 * and places it in a scroll pane inside a BorderLayout panel. The constructor sets row height,
 * grid colour, single-interval cell selection, fixed column order, type-based renderers and a
 * mouse listener, and in some cases a zoom key binding; some editions also hide one model column.
 * Package-level static accessors return the panel's private fields for code given only the panel
 * reference, such as the listeners created here with this.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class TableEditorPanel extends JPanel {

	/**
	 * BorderLayout position passed to Strings.position when the scroll pane is added.
	 */
	private static final String position;

	static {
		// decode the layout position of the table
		char[] data = "".toCharArray();
		int key = 22;
		int j = 0;
		if (data.length > 0)
		do {
			if (data.length == 0) break;
			int mask;
			switch (j % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 99;
					break;
			}
			// Each character is XORed with the key combined with one of seven masks picked by
			// position modulo 7.
			data[j] = (char) (data[j] ^ (key ^ mask));
			j++;
		} while (j < data.length);

		position = new String(data).intern();
    }

	private final JTable table;
	private final boolean readOnly;
	private final SimpleTableModel tableModel;
	private final Project settings;
    private final Item2 handler;

	TableEditorPanel(final Project settings,
                     Map<Category3, PolicyEvaluator> categoryValues,
                     Item2 handlerIn) {

        super(new BorderLayout());
        this.settings = settings;
        handler = handlerIn;

        readOnly = !Project.isReadOnly(settings);

        tableModel = new SimpleTableModel(settings, categoryValues, handlerIn);
        table = new JTable(tableModel);
        table.setRowHeight(ThemeDefaults.getScaledSizeA());
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        // Users can select one contiguous block of cells, not scattered cells.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.addMouseListener(new TableMouseListener(this, null));
		// Column order is fixed, so view column positions stay in line with the model unless one
		// is removed below.
		table.getTableHeader().setReorderingAllowed(false);

        if (!readOnly) {
			KeyboardShortcuts.bindZoomIn(table, new ZoomListener(this));
        }

        // Cells of these three column classes share one IntRenderer with argument 0, while Holder2
        // cells use the styled renderer.
        table.setDefaultRenderer(String.class, new IntRenderer(0));
        table.setDefaultRenderer(CardSet.class, new IntRenderer(0));
        table.setDefaultRenderer(Answer.class, new IntRenderer(0));
        table.setDefaultRenderer(Holder2.class, new StyledCellRenderer(true));

        // In editions that are not paid, the model's column field names a column that is taken out
        // of the view; the model itself keeps it.
        if (!EditionInfo.isPaidEdition())
            TableColumns.removeModelColumn(table, tableModel.column);

        add(new JScrollPane(table), Strings.position(this, position));
    }

    /**
     * These static accessors take the panel as an argument instead of being instance methods.
     */
    static JTable getTable(final TableEditorPanel panel) {
        return panel.table;
    }

    static Project getSettings(final TableEditorPanel panel) {
        return panel.settings;
    }

    static Item2 getHandler(final TableEditorPanel panel) {
        return panel.handler;
    }

    static boolean isReadOnly(final TableEditorPanel panel) {
        return panel.readOnly;
    }

    static SimpleTableModel getTableModel(final TableEditorPanel panel) {
        return panel.tableModel;
    }
}

/*
 * Renders a table column cell as a centered, opaque label whose background shows column state. The
 * default is light gray, red marks the row model's selected column and green its focus column. The
 * accent color, used when the column's class is selected in the project's network service,
 * overrides both. Text is the value's string, or empty for null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColumnHighlightRenderer2 extends JLabel implements TableCellRenderer {
	/**
	 * Computed once at class load; firePropertyChange compares every event name against it.
	 */
	static private final String propertyNameFilter = getPropertyNameFilter();

	// The property name is stored XOR-encoded.
	static private String getPropertyNameFilter() {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 32;
				break;
			case 4:
				key = 106;
				break;
			case 5:
				key = 57;
				break;
			default:
				key = 120;
				break;
			}
			// Each char is XORed with 74 ^ key, where the key cycles over seven positions, so char
			// 7 reuses the key of char 0.
			chars[i] = (char) (chars[i] ^ (74 ^ key));
		}
		return new String(chars).intern();
	}

	final TreeTablePanel5 panel;

	ColumnHighlightRenderer2(TreeTablePanel5 panel) {
		super();
		this.panel = panel;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(ThemeDefaults.getDefaultBorder());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		AbstractEditorPanel.getFlags();

		setBackground(Color.LIGHT_GRAY);

		// Converting the view index makes both lookups follow the model column even after the user
		// reorders columns.
		int modelCol = table.convertColumnIndexToModel(column);

		Page col = TreeTablePanel5.getRowModelOf(panel).getColumnAt(modelCol);
		if (col != null) {
			if (col == TreeTablePanel5.getRowModelOf(panel).getSelectedColumn()) {
				setBackground(Color.RED);
			} else if (col == TreeTablePanel5.getRowModelOf(panel).getFocusColumn()) {
				setBackground(Color.GREEN);
			}
		}

		// Checked after the column colors so that a selected class wins over red or green.
		Axis uc = TreeTablePanel5.getRowModelOf(panel).getClassAt(modelCol);
		if (uc != null) {
			if (TreeTablePanel5.getProject(panel).getNetworkService().isSelected(uc)) {
				setBackground(Axis.ACCENT_COLOR);
			}
		}

		if (value == null) {
			setText("");
			return this;
		}
		setText(value.toString());
		return this;
	}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Property changes with any other name are dropped and not fired.
		if (propertyName.equals(propertyNameFilter)) {
			super.firePropertyChange(propertyName, oldValue, newValue);
		} else {
			return;
		}
	}
}

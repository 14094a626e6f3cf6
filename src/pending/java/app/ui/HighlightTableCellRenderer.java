package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class HighlightTableCellRenderer extends JLabel implements TableCellRenderer {

	static private final String[] messages;

	// Messages are packed into one encoded string; every entry after the first is
	// preceded by a character holding its length.
	static {
		String packed = "";
		String[] messages0 = new String[2];
		java.util.Arrays.fill(messages0, "");
		int count = 0;
		int pos = 0;
		int length = 10;
		while (true) {
			if (packed.isEmpty()) break;
			messages0[count++] = decodeMessage(packed.substring(pos, pos + length));
			pos += length;
			if (pos >= packed.length()) {
				break;
			}
			length = packed.charAt(pos);
			pos++;
		}
		messages = messages0;
	}

	static private String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 81;
				break;
			case 4:
				key = 55;
				break;
			case 5:
				key = 47;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ (52 ^ key));
		}
		return new String(chars).intern();
	}

	static final Color highlightColor = new Color(127, 255, 212);
	private final Project rules;
	private final NodeIndex state;

	HighlightTableCellRenderer(Project rules, NodeIndex state) {
		super();
		this.rules = rules;
		this.state = state;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Messages.getHelpers();

		setBackground(Messages.rowColors[row & 1]);
		setForeground(Color.BLACK);

		try {
			final HighlightTableModel hmodel = (HighlightTableModel) table.getModel();
			ModelNode node = hmodel.rowNode(row);
			if (node == null || node.hasChildren()) {
				setBackground(Messages.defaultBackground);
				setText(null);
				return this;
			}
			LayerName name = hmodel.column(column);
			Measure2 effval = node.getStyle(name).value();
			if (hmodel.isEnabled()) {
				setText(effval.toString());
			} else {
				Measure2 styleval = node.getStyleValue(name);
				if (Measure2.isNone(effval)) {
					if (Measure2.isNone(styleval)) {
						setText(styleval.toString());
					} else {
						setBackground(highlightColor);
						setText(styleval.toString());
					}
				} else {
					if (Measure2.valueOrZero(effval) >= Measure2.valueOrZero(styleval)) {
						setText(effval.toString());

					} else {
						setBackground(highlightColor);
						setText(styleval.toString());
					}
				}
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}

			if (state.getSelected() == null) {
				return this;
			}
			if (state.getSelected() == node && state.getActiveContext() == name) {
				setBackground(Color.BLUE);
				setForeground(Color.BLACK);
				return this;
			}
			if (state.isIndexed(node, name)) {
				setBackground((Color.DARK_GRAY));
				setForeground(Color.WHITE);
				return this;
			}

			return this;
		} catch (Exception ex) {
			DialogReporter.reportError(messages[0], ex);
			setText(messages[1]);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			}
			return this;
		}
	}

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	@Override
	public void repaint() {
	}

	@Override
	public void invalidate() {
	}
}

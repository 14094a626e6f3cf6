/*
 * Renders table cells as a single centered, opaque JLabel that is reused for every cell. The
 * background alternates by row parity, and String values get the highlight color instead. For
 * other values it casts the table's model to TreeGridModel and looks up the row's ModelNode and
 * the column's Page. Leaf rows get text built by formatLabel and formatDetail, while other rows
 * get a blank default-background cell. Both helpers check the node's cell for the column's page
 * first and then walk up the visible parent pages.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableValueRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Assigned in the static initializer from HighlightTableCellRenderer.highlightColor, so it is
	 * read once when the class loads.
	 */
	private static final Color textBackground;

	public TableValueRenderer() {
		// Without opacity the JLabel would not paint the backgrounds set below, and the table
		// would show through.
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
		Messages[] helpers = ViewNode.getHelpers();
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		}
		// The row colour overwrites the selection colour set just above unless the cell is
		// selected and getHelpers returned null. row & 0x1 picks index 0 for even rows and 1 for
		// odd rows; for example, row 5 uses alternateBackgrounds[1].
		if (!isSelected || helpers != null) {
			setBackground(Messages.alternateBackgrounds[row & 0x1]);
		}
		// String values skip the model lookup and use textBackground under the same selection
		// rule.
		if (value instanceof String) {
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			}
			if (!isSelected || helpers != null) {
				setBackground(textBackground);
			}
			setText(value.toString());
			return this;
		} else {
			try {
				// A table model that is not a TreeGridModel throws ClassCastException here, which
				// the catch below handles.
				TreeGridModel gridModel = (TreeGridModel) table.getModel();
				ModelNode gridItem = gridModel.getRowItem(row);
				// A null row item or one with children falls to the blank branch, so only leaf
				// rows show text.
				if (gridItem != null && !gridItem.hasChildren()) {
					if (isSelected) {
						setBackground(table.getSelectionBackground());
					}
					Page page = gridModel.getColumnAt(column);
					// The format entry takes two arguments, the label first and then the detail.
					setText(String.format(s[0], formatLabel(gridItem, page),
							formatDetail(gridItem, page)));
					return this;
				} else {
					setBackground(Messages.defaultBackground);
					setText(null);
					return this;
				}
			} catch (Exception ex) { // log, but do not crash
				ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[5] + ex);
				setText(s[2]);
				return this;
			}
		}
	}

	/**
	 * A context on this page's own cell is formatted with s[7], while one inherited from a visible
	 * ancestor is formatted with s[4], so direct and inherited values read differently. The method
	 * returns "" when no page up the chain has a context.
	 */
	private String formatLabel(ModelNode node, Page page) {
		Messages[] helpers = ViewNode.getHelpers();
		Cell useCell = node.getFilter(page);
		Context ctx = useCell != null ? useCell.getContext() : null;
		if (ctx != null) {
			return String.format(s[7], ctx.getDescription());
		}
		Page parentPage = page.getVisibleParent();
		while (parentPage != null) {
			Cell c2 = node.getFilter(parentPage);
			ctx = c2 != null ? c2.getContext() : null;
			if (ctx != null) {
				return String.format(s[4], ctx.getDescription());
			}
			parentPage = parentPage.getVisibleParent();
			// When getHelpers is non-null, only the immediate visible parent is checked.
			if (helpers != null) {
				break;
			}
		}
		return "";
	}


	/**
	 * Mirrors formatLabel but uses the cell's Rating: a direct non-blank rating is formatted with
	 * s[6] and an inherited one with s[3]. A blank rating on the page's own cell still lets the
	 * search continue to its parents.
	 */
	private String formatDetail(ModelNode node, Page page) {
		Messages[] helpers = ViewNode.getHelpers();
		Cell useCell = node.getFilter(page);
		if (useCell != null) {
			Rating r = useCell.getRating();
			if (!Rating.isBlank(r)) {
				return String.format(s[6], r.getValue());
			}
		}
		Page parentPage = page.getVisibleParent();
		while (parentPage != null) {
			Cell c2 = node.getFilter(parentPage);
			if (c2 != null) {
				Rating r = c2.getRating();
				if (!Rating.isBlank(r)) {
					return String.format(s[3], r.getValue());
				}
			}
			parentPage = parentPage.getVisibleParent();
			if (helpers != null) {
				break;
			}
		}
		return "";
	}


	
	
	/**
	 * These no-op overrides stop the stamped renderer from queuing layout and repaint work for
	 * every painted cell.
	 */
	public void invalidate() {}
	public void validate() {}
	public void revalidate() {}
	public void repaint(long tm, int x, int y, int width, int height) {}
	public void repaint(Rectangle r) { }
	public void repaint() {}
	/**
	 * Only changes whose property name equals s[1] reach JLabel, and boolean-valued changes are
	 * all dropped.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(s[1])) {
                super.firePropertyChange(propertyName, oldValue, newValue);
        }
	}
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

	private static final String[] s;

	static {
		// Every slot is filled up front so that no slot stays null if unpack writes fewer strings.
		String[] strings = new String[8];
		java.util.Arrays.fill(strings, "");
		// The second run starts at the index returned by the first, so the two runs fill
		// consecutive slots.
		int count = unpack(strings, 0, "", 20, 107);
		unpack(strings, count, "", 29, 101);
		s = strings;
		textBackground = HighlightTableCellRenderer.highlightColor;
	}

	// Splits a packed literal into length-prefixed chunks and decodes each one.
	private static int unpack(String[] into, int count, String packed, int chunkLength, int key) {
		// Reads the first chunk with the given length, and each later chunk's length from the char
		// that follows the previous chunk. It returns the next free index, which is count
		// unchanged for an empty packed string.
		if (packed.isEmpty()) return count;
		int pos = 0;
		while (true) {
			if (packed.isEmpty()) return count;
			into[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= packed.length()) {
				return count;
			}
			chunkLength = packed.charAt(pos++);
		}
	}

	// XOR-decodes a chunk with the key and a rotating seven-entry mask.
	private static String decode(String chunk, int key) {
		// Each char is XORed with the key and with the mask for its position mod 7, and the result
		// is interned.
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0: mask = 93; break;
				case 1: mask = 62; break;
				case 2: mask = 58; break;
				case 3: mask = 73; break;
				case 4: mask = 17; break;
				case 5: mask = 23; break;
				default: mask = 67; break;
			}
			chars[i] ^= key ^ mask;
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}

/*
 * Renders ViewNode tree rows with their icon, label and optional tooltip. MemberNode rows show an
 * expand toggle when their ModelNode has children, while ItemNode and LabelNode rows supply
 * tooltip text. Colours are layered: a transparent dark-gray base, then the renderer's own
 * selected set, then custom per-node colours, and Swing's selection flag last. clearState,
 * setRowColor and setSelectionColors change the state that later paints read.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class TreeRowRenderer extends JLabel implements TreeCellRenderer {

	/**
	 * Rows whose ModelNode is in this set are painted with selectedBackground and
	 * selectedForeground; membership uses the ModelNode's equals and hashCode.
	 */
	private Set<ModelNode> selected = new HashSet<ModelNode>();
	/**
	 * Checked after the selected set, so a custom colour beats the selection colours.
	 */
	private Map<ModelNode,Color> customColors = new HashMap<ModelNode,Color>();
	private Color selectedForeground;
	private Color selectedBackground;
	
	
	TreeRowRenderer() { }

	/**
	 * Clearing both collections removes earlier marks from the next paint.
	 */
	public void clearState() {
		selected.clear();
		customColors.clear();
	}
	
	void setRowColor(ModelNode node, Color color) {
		customColors.put(node, color);
	}
	
	void setSelectionColors(Color foreground, Color background) {
		this.selectedForeground = foreground;
		this.selectedBackground = background;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, 
	boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Sets baseline colours first; the render block may overwrite them later.
		applySelectionStyle(this, sel);
		// Every value passed in must be a ViewNode, or this cast throws.
		ViewNode viewNode = (ViewNode) value;
		Messages[] helpers = ViewNode.getHelpers();
		
		setIcon(viewNode.icon);
		setText(viewNode.label());
		
		ModelNode rowItem = null;
		String tip = null;
		if (viewNode instanceof MemberNode) {
			rowItem = (ModelNode) viewNode.getUserObject();
			// For rows with children, the toggle icon for the expanded state replaces
			// viewNode.icon.
			if (rowItem.hasChildren()) {
				setIcon(IconLibrary.getToggleIcon(expanded));
			}
		} else if (viewNode instanceof ItemNode) {
			Annotation item = (Annotation) viewNode.getUserObject();
			tip = item.getLabel();
		} else if (viewNode instanceof LabelNode) {
			RowBinding banner = (RowBinding) viewNode.getUserObject();
			tip = banner.getText();
		}

		boolean highlight;
		// The labelled block lets the tooltip loop jump straight to the highlight step, skipping
		// colour setup, when getHelpers is non-null.
		render: {
			// tooltip handling
			if (tip != null && tip.length() > 0) {
				// The tip is wrapped in s[1] and s[2] with each newline replaced by s[0], so
				// "a\nb" becomes s[1] + "a" + s[0] + "b" + s[2].
				StringBuilder sb = new StringBuilder(s[1]);
				for (int i = 0; i < tip.length(); i++) {
					char c = tip.charAt(i);
					if (helpers != null) {
						highlight = c != 0;
						break render;
					}
					if (c == '\n') {
						sb.append(s[0]);
					} else {
						sb.append(c);
					}
				}
				sb.append(s[2]);
				setToolTipText(sb.toString());

			} else {
				// Cleared so the reused label does not carry the previous row's tooltip.
				setToolTipText(null);
			}

			// Reset on every call because one label serves all rows.
			setOpaque(false);
			setForeground(Color.DARK_GRAY);

			if (rowItem != null && selected.contains(rowItem)) {
				setOpaque(true);
				setBackground(selectedBackground);
				setForeground(selectedForeground);
			}

			if (rowItem != null && customColors.containsKey(rowItem)) {
				setOpaque(true);
				setBackground(customColors.get(rowItem));
				setForeground(Color.DARK_GRAY);
			}
			// Swing's selection flag comes last and overrides selected and custom colours with
			// blue and white.
			highlight = sel;
		}
		
		if (highlight) {
			setOpaque(true);
			setBackground(Color.BLUE);
			setForeground(Color.WHITE);
		}
		return this;
	}

	
	/**
	 * A selected row gets blue and white and returns early when getHelpers is null; otherwise the
	 * row ends white with dark-gray text.
	 */
	private void applySelectionStyle(JComponent component, boolean sel) {
		Messages[] helpers = ViewNode.getHelpers();
		if (sel) {
			component.setBackground(Color.blue);
			component.setForeground(Color.white);
			if (helpers == null) {
				return;
			}
		}
		component.setBackground(Color.white);
		component.setForeground(Color.darkGray);
	}
	
	private static final String[] s;

	static {
		// The three slots are filled by a single unpack run.
		String[] strings = new String[3];
		java.util.Arrays.fill(strings, "");
		unpack(strings, 0, "", 3, 123);
		s = strings;
	}

	// Splits a packed literal into length-prefixed chunks and decodes each one.
	private static int unpack(String[] into, int count, String packed, int chunkLength, int key) {
		// Each later chunk's length is read from the char after the previous chunk, and the next
		// free index is returned.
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
		// Each char is XORed with the key and the mask for its position mod 7, and the result is
		// interned.
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0: mask = 6; break;
				case 1: mask = 81; break;
				case 2: mask = 48; break;
				case 3: mask = 21; break;
				case 4: mask = 59; break;
				case 5: mask = 26; break;
				default: mask = 124; break;
			}
			chars[i] ^= key ^ mask;
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}

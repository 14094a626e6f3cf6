/*
 * Opens a layout view for the node in the selected table row together with its related nodes. A
 * missing selection, a missing node or a node with children ends the action without doing
 * anything. Nodes found to have conflicts are colored, the chosen node is marked as selected last,
 * and a wait cursor is pushed on the window before the view is built and popped after it is shown.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ShowDetailsAction extends AbstractAction {

	final TableModelHolder model;

	ShowDetailsAction(TableModelHolder am) {
		super();
		this.model = am;
		Messages.setActionName(this, strings[0]);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Messages[] helpers = ViewNode.getHelpers();
		int selection =
				TableModelHolder.getTable(model).getSelectedRow();
		// getSelectedRow gives a negative value when no row is selected.
		if (selection < 0) {
			return;
		}
		final ModelNode node = TableModelHolder.getModel(model).rowNode(selection);
		if (node == null) {
			return;
		}
		if (node.hasChildren()) {
			return;
		}
		final String title =
				Messages.get(strings[1]);
		WaitCursor.pushWait(TableModelHolder.getWindow(model));
		final LayoutView view = new LayoutView(
						TableModelHolder.getContext(model), title,
						TableModelHolder.getWindow(model));
		view.setDirty(true);
		// The related nodes are copied into a new set so that adding the chosen node does not
		// touch the collection getRelated returns, and duplicates count once.
		Set<ModelNode> nodes = new HashSet<ModelNode>(node.getRelated());
		nodes.add(node);
		view.layout(nodes);
		for (ModelNode modelNode : nodes) {
			if (hasConflicts(modelNode)) {
				view.setColor(modelNode, ColorPalette2.CONFLICT);
			}
			if (helpers != null) {
				break;
			}
		}
		// Set after the conflict pass, so the selected color is the last one applied to this node.
		view.setColor(node, ColorPalette2.SELECTED);
		view.refresh();
		view.setVisible2(true);
		WaitCursor.popWait(TableModelHolder.getWindow(model));
	}

	/**
	 * Reports a conflict when a layer visible in the node's project has a style that is neither
	 * none nor null and whose value is not automatic; all other cases return false.
	 */
	private boolean hasConflicts(ModelNode node) {
		final Project base = node.context;
		final Messages[] helpers = ViewNode.getHelpers();
		for (final LayerName layerName : base.getVisibleItems()) {
			final Effect effect = node.getStyle(layerName);
			final boolean noneOrNull = Effect.isNoneOrNull(effect);
			if (helpers != null) {
				return noneOrNull;
			}
			if (!noneOrNull
					&& !Measure2.isAuto(effect.value())) {
				return true;
			}
			if (helpers != null) {
				break;
			}
		}
		return false;
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		// Data is read as chunks whose first length is 26, unmasked with key 12.
		decode("", 26, 12, decoded, 0);
		strings = decoded;
	}

	/*
	 * Decodes XOR-masked chunks into out, starting at index count; every chunk
	 * after the first is prefixed by its length. Returns the next free index.
	 */
	private static int decode(String data, int length, int key, String[] out, int count) {
		// Each character is XORed with the key combined with a mask that repeats every seven
		// positions.
		int pos = 0;
		while (true) {
			if (data.length() == 0) return count;
			final char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 120;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

}

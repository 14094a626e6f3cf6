/*
 * Switches a table model between its enabled and disabled states and updates the action's
 * displayed name to match. The constructor reads both labels, sets a description formatted from
 * them and enables the model, so the first click disables it. Every click ends by firing a full
 * data change, so the table reads its rows again.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ToggleViewAction extends AbstractAction {
	private final String name;
	private final String altName;

	final TableModelHolder model;

	ToggleViewAction(TableModelHolder am) {
		super();
		this.model = am;
		final String altKey = strings[2];
		name = Messages.get(altKey);
		altName = Messages.get(strings[4]);
		// The format gets altName first and name second.
		Messages.setActionProperties(this, null, name, String.format(
						strings[1], altName, name));
		// The model starts enabled, matching the initial name label.
		TableModelHolder.getModel(model).enable();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Messages[] helpers = ViewNode.getHelpers();
		// The current enabled state of the model decides which way this click switches it.
		if (TableModelHolder.getModel(model).isEnabled()) {
			TableModelHolder.getModel(model).disable();
			putValue(strings[3], altName);
			if (helpers != null) {
				TableModelHolder.getModel(model).enable();
				putValue(strings[0], name);
			}
		} else {
			TableModelHolder.getModel(model).enable();
			putValue(strings[0], name);
		}
		// Notifies listeners that every row may have changed, since turning the model on or off
		// can change what the table shows.
		TableModelHolder.getModel(model).fireTableDataChanged();
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		// The first call's returned index is where the second call begins filling the array.
		int count = decode("", 4, 127, decoded, 0);
		decode("", 4, 33, decoded, count);
		strings = decoded;
	}

	/*
	 * Decodes XOR-masked chunks into out, starting at index count; every chunk
	 * after the first is prefixed by its length. Returns the next free index.
	 */
	private static int decode(String data, int length, int key, String[] out, int count) {
		int pos = 0;
		while (true) {
			if (data.length() == 0) return count;
			final char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 32;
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

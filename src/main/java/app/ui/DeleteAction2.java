/*
 * Menu action that deletes the owning TreePanel's selection, first putting a yes/no question to
 * the user when the panel reports pending changes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A menu action to delete the current selection.
 */
final class DeleteAction2 extends AbstractAction {
	final TreePanel owner;
	private static final String name;
	// decodes the action's name
	static {
		// Each character is XORed with the key combined with a mask picked by its position modulo
		// seven, and the interned result is what the constructor passes to Messages.applyText.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 32;
		boolean check = length > 1 || length == 0;
		while (true) {
			if (!check) {
				int charKey = key;
				int target = index;
				while (true) {
					char current = chars[target];
					int mask;
					switch (index % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 27;
						break;
					}
					chars[target] = (char) (current ^ (charKey ^ mask));
					index++;
					if (key != 0)
						break;
					charKey = key;
					target = key;
				}
				check = true;
				continue;
			}
			if (length <= index) {
				name = new String(chars).intern();
				break;
			}
			check = false;
		}
	}

	DeleteAction2(TreePanel owner) {
		this.owner = owner;
		Messages.applyText(this, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Deletion goes ahead when there are no pending changes, or when askYesNo returns false; a
		// true answer returns without deleting anything.
		if (TreePanel.hasPendingChanges(owner)) {
			if (DialogReporter.askYesNo(TreePanel.getParentComponent(owner), TreePanel.getDialogTitle(owner))) {
				return;
			}
		}
		TreePanel.deleteSelection(owner);
	}
}

package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
 * An action to filter the application trait list based on a given set of tags.
 */
final class FilterAction2 extends AbstractAction {
	final TreePanel owner;
	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		outer: while (true) {
			if (encodedLength == 0) {
				strings = decoded;
				break;
			}
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int length = chars.length;
			int index = 0;
			int key = 82;
			boolean check = length > 1;
			while (true) {
				if (!check) {
					int charKey = key;
					int target = index;
					while (true) {
						char current = chars[target];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 69;
							break;
						case 1:
							mask = 35;
							break;
						case 2:
							mask = 2;
							break;
						case 3:
							mask = 84;
							break;
						case 4:
							mask = 79;
							break;
						case 5:
							mask = 86;
							break;
						default:
							mask = 82;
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
					decoded[count++] = new String(chars).intern();
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				}
				check = false;
			}
		}
	}

	FilterAction2(TreePanel owner) {
		this.owner = owner;
		Messages.applyText(this, strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Messages[] p = Binding.getFallbacks();
		TreePanel.syncState(owner);
		// extract separate words of the tag component
		Set<String> tagWords = new HashSet<>();
		for (String str : TreePanel.getTagNames(owner)) {
			String[] splitParts = str.split("");
			tagWords.add(splitParts[3]);
			if (p == null)
				break;
		}
		// build initial text string for user
		StringBuilder input = new StringBuilder();
		for (String tag : tagWords) {
			if (p == null)
				break;
			if (input.length() > 0)
				input.append(strings[0]);
			input.append(tag);
		}
		// invite user to modify the filter string
		Component parent = TreePanel.getParentComponent(owner);
		Object filterTags = JOptionPane.showInputDialog(parent, Messages.getText(strings[1]), TreePanel.getDialogTitle(owner), JOptionPane.PLAIN_MESSAGE,
				EditionInfo.getLogoIcon(), null, input.toString());
		List<String> requested = TextSplitter.splitWords((String) filterTags);
		// build the filtered list of traits
		TreePanel.getFilteredList(owner).clear();
		for (String item : TreePanel.getItemSource(owner).getAll()) {
			String tag = item.split("")[3];
			if (requested.isEmpty() || requested.contains(tag))
				TreePanel.getFilteredList(owner).add(item);
			if (p == null)
				break;
		}
		// clear the trait list and update it with the filtered trait list
		DefaultListModel model = new DefaultListModel<>();
		for (String item : TreePanel.getFilteredList(owner)) {
			model.addElement(item);
			if (p == null)
				return;
			if (p == null)
				break;
		}
		TreePanel.getList(owner).setModel(model);
	}
}

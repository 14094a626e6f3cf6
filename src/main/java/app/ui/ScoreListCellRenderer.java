/*
 * Renders each list item as text built from a format string with the ranker's normalized score and
 * the item's string. It uses the list's selection colors when the item is selected, and its normal
 * colors otherwise.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ScoreListCellRenderer extends JLabel implements ListCellRenderer<Item2> {
	/**
	 * Formatting passes two arguments in order: the score as a double, then the item's string.
	 */
	static private final String format = getFormat();

	// The format string is stored XOR-encoded.
	static private String getFormat() {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 86;
				break;
			case 4:
				key = 89;
				break;
			case 5:
				key = 123;
				break;
			default:
				key = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ (111 ^ key));
		}
		return new String(chars).intern();
	}

	private final CandidateRanker scoreModel;

	ScoreListCellRenderer(CandidateRanker scoreModel) {
		super();
		this.scoreModel = scoreModel;
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Item2> list, Item2 value, int index,
			boolean isSelected, boolean cellHasFocus) {

		AbstractEditorPanel.getFlags();

		// The value is dereferenced here and by toString below, so a null item fails.
		double score = scoreModel.getNormalizedScore(value);
		setText(String.format(format, score, value.toString()));
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			return this;
		}
		// Colors are reset on every call because the same label instance is reused for every row.
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		return this;
	}
}

package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Mouse listener for the group table: clicks in the first column go to the
 * tree, double clicks elsewhere open a file chooser for the row.
 */
class FileCellMouseListener extends MouseAdapter {

	/** The decoded string constants. */
	private static final String[] strings;

	// Decodes the string constants: each part is XORed with a key and a rotating mask.
	static {
		String[] values = new String[4];
		java.util.Arrays.fill(values, "");
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0004';
		int pos = -1;
		outer:
		while (true) {
			int key = 103;
			pos++;
			if (encoded.isEmpty()) { strings = values; break; }
			String part = encoded.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 31;
							break;
						case 1:
							mask = 115;
							break;
						case 2:
							mask = 88;
							break;
						case 3:
							mask = 16;
							break;
						case 4:
							mask = 125;
							break;
						case 5:
							mask = 73;
							break;
						default:
							mask = 61;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						values[index++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						strings = values;
						break outer;
					default:
						values[index++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = encoded.length();
						partLength = '\u0003';
						pos = -1;
						break;
				}
				key = 73;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	/** The panel. */
	final TablePanel2 panel;

	private int row;

	private MouseEvent lastEvent;

	private FileChooser fileChooser;

	/**
	 * Instantiates a new file cell mouse listener.
	 *
	 * @param pnl the pnl
	 */
	FileCellMouseListener(final TablePanel2 pnl) {
		super();
		this.panel = pnl;
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		this.lastEvent = event;

		final Point point = event.getPoint();
		this.row = this.panel.getTable().rowAtPoint(point);
		if (this.row < 0) {
			return;
		}
		final int column = this.panel.getTable().columnAtPoint(point);
		if (this.panel.getTable().convertColumnIndexToModel(column) == 0) {
			commitEdit();
			return;
		}

		openFileChooser(event);
	}

	private void commitEdit() {
		final boolean dirty = this.panel.getTree().handleClick(this.lastEvent, this.panel.getTable(), this.row);
		if (dirty) {
			this.panel.getTableModel().fireTableDataChanged();
		}
	}

	private void openFileChooser(final MouseEvent event) {
		if (this.panel.isReadOnly()) {
			return;
		}

		if (event.getClickCount() < 2) {
			return;
		}

		if (this.fileChooser == null) {
			this.fileChooser = new FileChooser();
			this.fileChooser.setDialogTitle(strings[3]);
			FileChooserUtil.configure(this.fileChooser, Messages.getMessage(strings[1]), strings[2], strings[0]);
			this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}

		final Category3 m = this.panel.getTableModel().getGroupAt(this.row);
		FileIndex scope;
		if (m == null) {
			scope = this.panel.getContext().getThemeOrDefault();
		} else {
			scope = m.getScope();
		}
		if (scope == null) {
			this.fileChooser.setSelectedFiles(null);
		} else {
			this.fileChooser.setSelectedFile(scope.firstFile());
		}

		final int returnVal = this.fileChooser.showOpenDialog(this.panel.getFrame());
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File selectedFile = this.fileChooser.getSelectedFile();
		if ((selectedFile == null) || !selectedFile.exists()) {
			return;
		}
		this.panel.getTableModel().setValueAt(selectedFile, this.row, 1);
		this.panel.getTableModel().fireTableDataChanged();

		this.panel.setModified(true);
	}
}

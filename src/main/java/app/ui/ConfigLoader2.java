package app.ui;

import java.io.File;

/** Loads a file of the new format: a document whose statements go to the file index. */
public class ConfigLoader2 {
	private final FileIndex index;
	private final File file;
	private BlockNode statements;

	public ConfigLoader2(FileIndex index, File file) {
		this.index = index;
		this.file = file;
		// Any failure while loading leaves statements null, so the file counts as not of the new
		// format.
		try {
			BlockNode root = ConfigParser.loadAny(file);
			if (root != null) statements = root.findElement("");
		} catch (Exception e) {
			statements = null;
		}
	}

	public boolean isNewFormat() {
		return statements != null;
	}

	public void processStatements() {
		// Passes the statements read at construction, null when the file was not of the new
		// format.
		new LayerImporter(index).importDocument(file, statements);
	}
}

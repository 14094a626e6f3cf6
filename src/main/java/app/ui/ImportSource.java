/*
 * Holds a numbered import source made of a primary path, a fallback path and a label. The static
 * create method returns null unless all three strings are non-empty. resolveFile tries the primary
 * path first, resolving it against Messages.getBaseDir() when it is relative. It then tries the
 * fallback under the same base directory.
 */
package app.ui;

import java.io.File;

public class ImportSource {
	private final int id;

	private String primaryPath;
	private String fallbackPath;
	private String label;

	private static final String LOG_TAG;

	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		// The guard is needed because a do-while on an empty array would index position 0.
		if (chars.length > 0)
		do {
			chars[pos] = (char) (chars[pos] ^ (119 ^ decodeMask(pos)));
			pos++;
		} while (pos < chars.length);
		LOG_TAG = new String(chars).intern();
	}

	// XOR mask applied to each character, cycling every seven positions.
	private static int decodeMask(int pos) {
		switch (pos % 7) {
			case 0:
				return 71;
			case 1:
				return 5;
			case 2:
				return 62;
			case 3:
				return 18;
			case 4:
				return 87;
			case 5:
				return 107;
			default:
				return 100;
		}
	}

	static ImportSource create(int id, String primaryPath, String fallbackPath, String label) {
		if ((primaryPath == null) || (primaryPath.length() == 0)) return null;
		if ((fallbackPath == null) || (fallbackPath.length() == 0)) return null;
		if ((label == null) || (label.length() == 0)) return null;
		return new ImportSource(id, primaryPath, fallbackPath, label);
	}

	private ImportSource(int id, String primaryPath, String fallbackPath, String label) {
		this.id = id;
		this.primaryPath = primaryPath;
		this.fallbackPath = fallbackPath;
		this.label = label;
	}

	/**
	 * Returns null when neither candidate exists or when any exception is thrown. The fallback
	 * path is always joined to the base directory, whether or not it is absolute.
	 */
	public File resolveFile() {
		try {
			File f = new File(primaryPath);
			if (!f.isAbsolute()) {
				f = new File(Messages.getBaseDir(), primaryPath);
			}
			if (f.exists()) return f;
			f = new File(Messages.getBaseDir(), fallbackPath);
			if (f.exists()) return f;
			// The file reported is the fallback candidate, not the primary one.
			DialogReporter.showFileError(LOG_TAG, f);
		} catch (Exception err) {
			// unresolvable paths yield null
		}
		return null;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public String getFallbackPath() {
		return fallbackPath;
	}

	static int getId(ImportSource source) {
		return source.id;
	}

	public String getLabel() {
		return label;
	}
}

/*
 * Holds a file and an optional label, which the one-argument constructor leaves null.
 */
package app.ui;

import java.io.File;

class FileSpec {

	File file;
	String label;

	FileSpec(File file) {
		this.file = file;
	}

	FileSpec(File file, String label) {
		this.file = file;
		this.label = label;
	}

}

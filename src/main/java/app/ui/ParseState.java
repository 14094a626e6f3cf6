/*
 * Mutable per-file parse cursor shared by RelationFileReader's line parsers: mode, line number and
 * the current pair of type names.
 */
package app.ui;

import java.io.File;

class ParseState{
	int mode;
	File file;
	int lineNumber;
	String fromName;
	String toName;

	ParseState(File file){
		this.file = file;
	}
}

/*
 * Accepts a file name when the text after its last dot equals one of the given extensions,
 * ignoring case; FileChooser sets one on its AWT file dialog.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
	private final String[] extensions;
	final FileChooser owner;
	
	public ExtensionFilter(final FileChooser owner, final String[] extensions) {
	    this.owner = owner;
		this.extensions = extensions;
	}
	@Override
	public boolean accept(final File dir, final String name) {
        final int index = name.lastIndexOf('.');
        // With no dot, index is -1, so the whole name is compared.
        final String f = name.substring(index + 1);
        for (String e : extensions) {
        	if (e.equalsIgnoreCase(f)) {
        		return true;
        	}
        }
        return false;
	}    	
}

package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooser {
    private JFileChooser chooser;
    private FileDialog fileDialog;
    private final ArrayList<FileFilter> filters;
    private String title;
    private File directory, selectedFile;
    private final static String[] strings;
    // decodes the encoded string table
    static {
        String[] strs = new String[2];
        java.util.Arrays.fill(strs, "");
        int strsindex = 0;
        final String str = "";
        final int n = str.length();
        char delim = '\u0013';
        int i = -1;
        while (true) {
            i++;
            if (n == 0) break;
            final char[] chars = str.substring(i, i + delim).toCharArray();
            for (int i1 = 0; i1 < chars.length; i1++) {
                final char c;
                switch (i1 % 7) {
                    case 0: {
                        c = 'w';
                        break;
                    }
                    case 1: {
                        c = '6';
                        break;
                    }
                    case 2: {
                        c = '!';
                        break;
                    }
                    case 3: {
                        c = '$';
                        break;
                    }
                    case 4: {
                        c = 'T';
                        break;
                    }
                    case 5: {
                        c = '\u0003';
                        break;
                    }
                    default: {
                        c = '\u0005';
                        break;
                    }
                }
                chars[i1] = (char)(chars[i1]^117^c);
            }
            strs[strsindex++] = new String(chars).intern();
            if ((i += delim) < n) {
                delim = str.charAt(i);
            } else {
                break;
            }
        }
        strings = strs;
    }
    
    /**
     * Creates a default FileChooser
     */
    public FileChooser() {
        this(null);
    }
    
    /**
     * Creates a FileChooser at a specific directory
     * @param directory the directory to start the dialog at
     */
    public FileChooser(final File directory) {
    	filters = new ArrayList<FileFilter>();
    	if (OsDetector.isOsx()) {
	    	this.directory = directory;
    	} else {
	    	chooser = new JFileChooser(directory);
    	}
    }
    
    /**
     * @param filter the filter to add
     */
    public void addFileFilter(final FileFilter filter) {
    	if (chooser != null) {
    		chooser.addChoosableFileFilter(filter);
    		chooser.setFileFilter(filter);
    	} else if (!filters.contains(filter)) {
    		filters.add(filter);
    	}
    }
    
    /**
     * Makes the Swing chooser show the given file
     * @param file the file to make visible
     */
    public void ensureFileVisible(final File file) {
    	if(chooser != null) {
    		chooser.ensureFileIsVisible(file);
    	}
    }
    
    /**
     * @return the current directory
     */
    public File getCurrentDirectory() {
    	if(chooser != null) {
    		return chooser.getCurrentDirectory();
    	} else {
        	final String path = fileDialog.getDirectory();
    		if (path == null || path.length() == 0) {
    			return null;
    		}
    		return new File(path);
    	}
    }
    
    /**
     * @return the file selected by the user
     */
    public File getSelectedFile() {
    	if(chooser != null) {
    		return chooser.getSelectedFile();
    	} else {
        	final String path = fileDialog.getDirectory();
        	if (path == null || path.length() == 0) {
        		return null;
        	}
        	final String filename = fileDialog.getFile();
        	if (filename == null || filename.length() == 0) {
        		return null;
        	}
        	return new File(path, filename);
    	}
    }
    
    public void clearFileFilters() {
    	if (chooser != null) {
    		chooser.resetChoosableFileFilters();
    	} else {
    		filters.clear();
    	}
    }
    
    /**
     * Set the starting directory
     * @param directory the new directory to start the dialog at
     */
    public void setCurrentDirectory(final File directory) {
    	if (chooser != null) {
    		chooser.setCurrentDirectory(directory);
    	} else {
    		this.directory = directory;
    	}
    }
    
    
    /**
     * Set the title of this dialog
     * @param title the new title of the dialog box
     */
    public void setDialogTitle(final String title) {
    	if (chooser != null) {
    		chooser.setDialogTitle(title);
    	} else {
    		this.title = title;
    	}
    }
    
    /**
     * Set the file selection mode; without a Swing chooser only JFileChooser.FILES_ONLY is supported
     * @param mode a JFileChooser file selection mode
     */
    public void setFileSelectionMode(final int mode) {
    	if (chooser != null) {
    		chooser.setFileSelectionMode(mode);
    	} else if (mode != JFileChooser.FILES_ONLY) {
    		throw new UnsupportedOperationException(strings[1]);
    	}
    }
    
    /**
     * @param filter the filter that is applied to the file types shown in the dialog box
     */
    public void setFileFilter(final FileFilter filter) {
    	if (chooser != null) {
    		chooser.setFileFilter(filter);
    	} else if (!filters.contains(filter)) {
    		filters.add(filter);
    	}
    }
    
    /**
     * @param file the file to select in the dialog box
     */
    public void setSelectedFile(final File file) {
    	if (chooser != null) {
    		chooser.setCurrentDirectory(file.getParentFile());
    		chooser.setSelectedFile(file);
    	} else {
    		selectedFile = file;
    	}
    }
    
    /**
     * @param files the array of the files to be selected in the dialog box
     */
    public void setSelectedFiles(final File[] files) {
    	if (chooser != null) {
    		chooser.setSelectedFiles(files);
    	} else {
    		selectedFile = (files == null || files.length == 0) ? 
    						null
    					  :
    					    files[0];
    	}
    }
    
    /**
     * 
     * @param component the component that owns the dialog box
     * @return an integer : JFileChooser.APPROVE_OPTION, JFileChooser.CANCEL_OPTION, or JFileChooser.ERROR_OPTION if an error occurred or the dialog was dismissed
     */
    public int showOpenDialog(final Component component) {
    	if (chooser != null) {
    		return chooser.showOpenDialog(component);
    	} else {
    		return showDialog(component, title, FileDialog.LOAD);
    	}
    }
    
    /**
     * 
     * @param component the component that owns the dialog box
     * @return an integer : JFileChooser.APPROVE_OPTION, JFileChooser.CANCEL_OPTION, or JFileChooser.ERROR_OPTION if an error occurred or the dialog was dismissed
     */
    public int showSaveDialog(final Component component) {
    	if (chooser != null) {
    		return chooser.showSaveDialog(component);
    	} else {
    		return showDialog(component, title, FileDialog.SAVE);
    	}
    }

    private int showDialog(final Component parent, final String text, final int mode) {
    	if (fileDialog == null || fileDialog.getMode() != mode) {
        	if (parent == null) {
        		fileDialog = new FileDialog((Dialog)null, text, mode);
        	} else if (parent instanceof Frame) {
            	fileDialog = new FileDialog((Frame)parent, text, mode);
            } else if (parent instanceof Dialog) {
            	fileDialog = new FileDialog((Dialog)parent, text, mode);
            } else {
            	throw new UnsupportedOperationException(strings[0]);
            }
            if (directory != null) {
                fileDialog.setDirectory(directory.getAbsolutePath());
            }
            if (selectedFile != null) {
                fileDialog.setDirectory(selectedFile.getParentFile().getAbsolutePath());
                fileDialog.setFile(selectedFile.getAbsolutePath());
            }
            for (FileFilter filter : filters) {
            	try {
            		fileDialog.setFilenameFilter(new ExtensionFilter(this, ((FileChooserUtil)filter).getExtensions()));
            	} catch(final Exception e) {
            		DebugLog.logException(e);
            	}
            }
    	}
        fileDialog.setVisible(true);
        return (fileDialog.getFile() == null) ? JFileChooser.CANCEL_OPTION : JFileChooser.APPROVE_OPTION;
    }
}

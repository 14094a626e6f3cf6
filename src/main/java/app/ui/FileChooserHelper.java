/*
 * Wraps the program's file choosers for opening and saving documents and plain files, and keeps
 * the last used directory in preferences. A helper is built from a stored preference, from an
 * existing document, from a name read through the preference store, or by the open factory, which
 * shows an open dialog at once. Two chooser sessions are created lazily and reused across calls:
 * one for document dialogs and typed-file dialogs, the other for project-file dialogs whose
 * directory is stored per project. The methods that call showOpenDialog or showSaveDialog return
 * null when it is not approved, and three of them repeat the dialog while the user declines to
 * overwrite an existing file.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Remembers the working directory and the file chooser sessions used to pick
 * files for opening and saving.
 */
public class FileChooserHelper {



    /**
     * Document the helper works on; null until a constructor, open() or setBackend supplies one,
     * and checked before use by setAlias, setHint and toString.
     */
    private Document backend;
    /**
     * Current working directory, seeded from preferences or the document's parent folder and
     * updated from the save session after each document dialog.
     */
    private File directory;

    /**
     * Chooser reused by the document open and save dialogs and by chooseFileWithExtension and
     * chooseSaveFile; created on first need from directory.
     */
    private FileChooser saveSession;
    /**
     * Chooser reused by the project-file dialogs, created by whichever of them runs first.
     */
    private FileChooser openSession;

    /**
     * Table of text looked up by index throughout the class as preference keys, message keys and
     * format patterns; filled once by the static block below.
     */
    private static final String[] strings;

    static {
        // Twenty-four slots, written in order through $index2 as entries are read.
        String[] $output = new String[24];
        java.util.Arrays.fill($output, "");
        int $index2 = 0;

        String $input = "";
        int $strlen = $input.length();
        char $keych = 2;
        int $seed = 56;
        boolean $lastPart = false;

        // Each entry is a length character followed by that many masked characters;
        // the length of the first entry of each part is fixed.
        for (int $i = -1; ; ) {
            $i++;
            if ($input.isEmpty()) break;
            // $i was moved past the length character by the increment at the top of the loop, so
            // the substring starts at the entry's first masked character.
            final char[] $chars = $input.substring($i, $i + $keych).toCharArray();
            int $pos = 0;
            do {
                final int $mask;
                // The mask cycles over seven values by position within the entry and is combined
                // with the part's seed, so position 7 uses the same mask as position 0.
                switch ($pos % 7) {
                    case 0:
                        $mask = 94;
                        break;
                    case 1:
                        $mask = 70;
                        break;
                    case 2:
                        $mask = 83;
                        break;
                    case 3:
                        $mask = 20;
                        break;
                    case 4:
                        $mask = 77;
                        break;
                    case 5:
                        $mask = 78;
                        break;
                    default:
                        $mask = 28;
                        break;
                }
                $chars[$pos] = (char) ($chars[$pos] ^ ($seed ^ $mask));
                $pos++;
            } while ($pos < $chars.length);
            // Entries are interned so equal texts share one instance.
            $output[$index2++] = new String($chars).intern();

            $i += $keych;
            // When characters remain, the character right after this entry gives the next entry's
            // length.
            if ($i < $strlen) {
                $keych = $input.charAt($i);
                continue;
            }
            if ($lastPart) {
                break;
            }

            // After the first part runs out, the loop switches to the second part with its own
            // fixed first length and seed; $lastPart makes the next exhaustion end the loop.
            $input = "";
            $strlen = $input.length();
            $keych = 4;
            $seed = 20;
            $i = -1;
            $lastPart = true;
        }

        strings = $output;
    }


    /**
     * Builds a helper by showing an open dialog right away; an IOException from that is shown on
     * screen for the given configuration and null is returned instead.
     */
    public static FileChooserHelper open(File dir, GraphicsConfiguration gc) {
        try {
            return new FileChooserHelper(dir, gc);
        }
        catch (IOException ex) {
            DialogReporter.reportExceptionOnScreen(gc, "", ex);
        }
        return null;
    }

    /**
     * Opens a document through the save session and records the directory the user ended in under
     * the preference key strings[21].
     */
    private FileChooserHelper(File dir, GraphicsConfiguration gc) throws IOException {
        this.directory = dir;
        if(saveSession == null) {
            saveSession = new FileChooser(this.directory);
        }

        saveSession.setCurrentDirectory(this.directory);
        this.backend = FileDocument.chooseOpenFile(Messages.frameOf(gc),saveSession);
        // Reads the directory back so the next dialog starts where the user left off.
        this.directory = saveSession.getCurrentDirectory();
        if (this.directory != null) {
            PrefStore.setValue(strings[21], this.directory.getCanonicalPath());
        }
    }

    /**
     * Starts in the directory stored under strings[5], falling back to Messages.defaultDirectory()
     * when that value is missing, empty, no longer exists or is not a directory.
     */
    public  FileChooserHelper() {
        final String dir = PrefStore.getValue(strings[5], null);
        if(dir != null && dir.length() > 0) {
            this.directory = new File(dir);
        }

        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            this.directory = Messages.defaultDirectory();
        }

    }

    /**
     * The exact-class test means a subclass of FileDocument keeps the stored directory rather than
     * its file's parent; backend must not be null, since getClass() is called on it.
     */
    public FileChooserHelper(Document backend) {
        this();
        this.backend = backend;
        if(backend.getClass()==FileDocument.class) {
            this.directory = ((FileDocument)backend).getFile().getParentFile();
        }
    }

    /**
     * Reads the entry type for path from the preference node, defaulting to strings[22]. Type
     * strings[12] gives a FileDocument, accepted only when a support URL is set; otherwise the
     * type must be strings[0] with the legacy flag on and a support URL present, giving an
     * ExternalDocument. Any exception is reported together with the path and yields null.
     */
    static FileChooserHelper fromName(String path) {
        final String supportUrl = DialogReporter.getSupportUrl();
        try {
            final String uriType = PrefStore.getNodeValue(path, strings[2], strings[22]);
            Document data = null;
            boolean resolved = false;
            if (uriType.equals(strings[12])) {
                data = FileDocument.fromPathString(path);
                resolved = supportUrl != null;
            }
            if (!resolved) {
                if (!uriType.equals(strings[0]) || !FeatureFlags.isLegacy()) {
                    return null;
                }
                data = ExternalDocument.fromPathString(path);
                if (supportUrl == null)
                    return null;
            }
            if (data != null) {
                return new FileChooserHelper(data);
            }
        }
        catch (Exception exception) {
            DialogReporter.reportError(strings[20] + path + "", exception);
        }
        return null;
    }

    /**
     * Passes the key to the backend's writeEntry; does nothing without a backend.
     */
    void setAlias(String key) {
        if (backend != null)
            backend.writeEntry(key);
    }

    /**
     * Same as resolveFile: both hand name to chooseOpenFile as the proposed file name.
     */
    public File locate(Project proj, String name, GraphicsConfiguration gc) throws IOException {
        return chooseOpenFile(proj, name, gc);
    }

    public File resolveFile(Project proj, String name, GraphicsConfiguration gc) throws IOException {
        return chooseOpenFile(proj, name, gc);
    }

    /**
     * Returns the same field as getDirectory.
     */
    public File getParentDirectory() {
        return directory;
    }

    void setHint(String path) {
        if (backend != null)
            backend.setPath(path);

    }

    /**
     * Style 0 opens a file document through the save session and stores the final directory under
     * strings[5]; style 1 delegates to ExternalDocument; any other style returns null without a
     * dialog.
     */
    public Document select(int style, GraphicsConfiguration gc) throws IOException, AbortException {
        if (style == 0) {
            if (this.saveSession == null) {
                this.saveSession = new FileChooser(this.directory);
            }
            this.saveSession.setCurrentDirectory(this.directory);
            final Document data = FileDocument.chooseOpenFile(Messages.frameOf(gc), this.saveSession);
            this.directory = this.saveSession.getCurrentDirectory();
            if (this.directory != null) {
                PrefStore.setValue(strings[5], this.directory.getCanonicalPath());
            }
            return data;
        }
        if (style == 1) {
            return ExternalDocument.chooseOpenFile(gc);
        }
        return null;
    }

    /**
     * Save counterpart of select; style 0 preselects the backend's file when it is a FileDocument,
     * subclasses included, and defaultName is used only by style 1.
     */
    public Document selectWith(int style, String defaultName, GraphicsConfiguration gc) throws IOException, AbortException {
        if (style == 0) {
            if (this.saveSession == null) {
                this.saveSession = new FileChooser(this.directory);
            }
            if (this.backend != null && this.backend instanceof FileDocument) {
                final FileDocument doc = (FileDocument) this.backend;
                this.saveSession.setSelectedFile(doc.getFile());
            }
            final Document data = FileDocument.chooseSaveFile(Messages.frameOf(gc), this.saveSession);
            this.directory = this.saveSession.getCurrentDirectory();
            if (this.directory != null) {
                PrefStore.setValue(strings[5], this.directory.getCanonicalPath());
            }
            return data;
        }
        if (style == 1) {
            return ExternalDocument.chooseSaveFile(defaultName, gc);
        }
        return null;
    }

    /**
     * Shows an open dialog filtered to the extension and preselects the file last chosen for that
     * extension in this project. The path is read under strings[14] plus the extension and written
     * under strings[11] plus the extension; a cancelled dialog or a file that does not exist
     * yields null.
     */
    public File chooseFileWithExtension(Project proj, String prefixText, String descr, String extension, GraphicsConfiguration gc) throws IOException {
        if (this.saveSession == null) {
            this.saveSession = new FileChooser(this.directory);
        }
        // Filters are cleared first because the session is shared and may still carry another
        // call's filter.
        this.saveSession.clearFileFilters();
        FileChooserUtil.setFilter(this.saveSession, descr, extension);
        this.saveSession.setDialogTitle(String.format(strings[10], prefixText, Messages.text(strings[19])));
        final String extPath = PrefStore.getValueFor(proj, strings[14] + extension, null);
        if (extPath != null) {
            this.saveSession.setSelectedFile(new File(extPath));
        }
        if (this.saveSession.showOpenDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        final File selected = this.saveSession.getSelectedFile();
        if (selected == null || !selected.exists()) {
            return null;
        }
        PrefStore.setValueFor(proj, strings[11] + extension, selected.getCanonicalPath());
        return selected;
    }

    /**
     * Asks for a file to save with the given extension, showing the dialog again while the user
     * declines to overwrite an existing file.
     */
    public File chooseSaveFile(String prefixText, String descr, String extension, GraphicsConfiguration gc) {
        if (this.saveSession == null) {
            this.saveSession = new FileChooser(directory);
        }
        this.saveSession.clearFileFilters();
        FileChooserUtil.setFilter(this.saveSession, descr, extension);
        this.saveSession.setDialogTitle(String.format(strings[10], prefixText,Messages.text(strings[4])));

        File selectedFile;
        do {
            if (this.saveSession.showSaveDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            selectedFile = this.saveSession.getSelectedFile();
            if (selectedFile == null) {
                return null;
            }

            String name = selectedFile.getName();
            int dot = name.lastIndexOf('.');

            // The extension is appended as given only when the name has no dot at all: "report"
            // with ".xml" becomes "report.xml", while "my.report" is kept unchanged.
            if (dot < 0) {
                name = name + "" + extension;
                final File fileToSave = selectedFile.getParentFile();
                selectedFile = new File(fileToSave, name);
            }
            if (selectedFile.exists()) {
                // Yes keeps the file, No clears it so the loop shows the dialog again, and Cancel
                // or closing the prompt returns null.
                final int choice = JOptionPane.showConfirmDialog(Messages.componentOf(gc), Messages.format(strings[18], selectedFile.getName()), prefixText, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (choice != JOptionPane.YES_OPTION) {
                    if (choice != JOptionPane.NO_OPTION) {
                        return null;
                    }
                    selectedFile = null;
                }
            }
        } while (selectedFile == null);
        return selectedFile;
    }

    /**
     * Asks for a project file in the directory stored for the project under strings[13] and
     * strings[8], using this.directory only when none is stored and a support URL is set.
     * prefixText is the proposed name; after approval and any overwrite prompt, the chosen file's
     * parent is saved back as the project's directory.
     */
    public File chooseOpenFile(Project proj, String prefixText, GraphicsConfiguration gc) throws IOException {
        final String dirHint = DialogReporter.getSupportUrl();

        final String dir = PrefStore.getNestedValueFor(proj, strings[13], strings[8], null);
        File repositoryDirectory;
        if (dir == null && dirHint != null) {
            repositoryDirectory = this.directory;
        }
        else {
            repositoryDirectory = new File(dir);
        }
        // openSession is created only once, so repositoryDirectory seeds it just here;
        // setSelectedFile below supplies the proposed file on every call.
        if (this.openSession == null) {
            this.openSession = new FileChooser(repositoryDirectory);
        }
        this.openSession.clearFileFilters();
        // A filter is added only for a dot past the first character with text after it:
        // "model.tar.gz" gives "gz", while ".profile" and "name." give no filter.
        final int sections = prefixText.lastIndexOf('.');
        if (sections > 0) {
            final String ext = prefixText.substring(sections + 1);
            if (ext.length() > 0) {
                this.openSession.addFileFilter(new FileChooserUtil(ext));
            }
        }
        final File newFile = new File(repositoryDirectory, prefixText);
        this.openSession.setSelectedFile(newFile);
        final String promptPattern = strings[6];
        String title = String.format(promptPattern, Messages.text(strings[13]), Messages.text(strings[23]));
        this.openSession.setDialogTitle(title);
        File selected;
        do {
            if (this.openSession.showSaveDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            selected = this.openSession.getSelectedFile();
            if (selected == null) {
                return null;
            }
            if (selected.exists()) {
                // Same Yes, No, Cancel handling as chooseSaveFile, with strings[9] as the message.
                final int choice = JOptionPane.showConfirmDialog(Messages.componentOf(gc), Messages.format(strings[9], selected.getName()), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (choice != JOptionPane.YES_OPTION) {
                    if (choice != JOptionPane.NO_OPTION) {
                        return null;
                    }
                    selected = null;
                }
            }
        } while (selected == null);

        // Stored for the project so the next call starts in this folder.
        final File parent = selected.getParentFile();
        PrefStore.setNestedValueFor(proj, strings[13], strings[8], parent.getCanonicalPath());
        return selected;

    }

    /**
     * Like chooseOpenFile but with an open dialog and no overwrite prompt; the start directory is
     * read under strings[1] and strings[17], while the chosen file's parent is written under
     * strings[13] and strings[8]. Returns null on cancel or when the chosen file does not exist.
     */
    public File chooseExportFile(Project proj, String prefixText, GraphicsConfiguration configuration) throws IOException {
        final String dirHint = DialogReporter.getSupportUrl();

        final String dir = PrefStore.getNestedValueFor(proj, strings[1], strings[17], null);
        File repositoryDirectory;
        if (dir == null && dirHint != null) {
            repositoryDirectory = this.directory;
        }
        else {
            repositoryDirectory = new File(dir);
        }
        if (this.openSession == null) {
            this.openSession = new FileChooser(repositoryDirectory);
        }
        this.openSession.clearFileFilters();
        final int sections = prefixText.lastIndexOf('.');
        if (sections > 0) {
            final String ext = prefixText.substring(sections + 1);
            if (ext.length() > 0) {
                this.openSession.addFileFilter(new FileChooserUtil(ext));
            }
        }
        this.openSession.setSelectedFile(new File(repositoryDirectory, prefixText));
        final StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(Messages.text(strings[13]));
        titleBuilder.append(strings[3]);
        final String title = titleBuilder.toString();
        this.openSession.setDialogTitle(title);
        if (this.openSession.showOpenDialog(Messages.frameOf(configuration)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        final File selected = this.openSession.getSelectedFile();
        if (selected == null || !selected.exists()) {
            return null;
        }
        final File parent = selected.getParentFile();
        PrefStore.setNestedValueFor(proj, strings[13], strings[8], parent.getCanonicalPath());
        return selected;
    }

    /**
     * Asks for a file to save, using the filter built from null, preselecting the path stored for
     * the project under strings[16] and, after approval and any overwrite prompt, storing the
     * chosen path under strings[15].
     */
    public File chooseFile(Project proj, GraphicsConfiguration gc) throws IOException {
        final String dirHint = DialogReporter.getSupportUrl();

        final String dir = PrefStore.getNestedValueFor(proj, strings[13], strings[8], null);
        File repositoryDirectory;
        if (dir == null && dirHint != null) {
            repositoryDirectory = this.directory;
        }
        else {
            repositoryDirectory = new File(dir);
        }
        if (this.openSession == null) {
            this.openSession = new FileChooser(repositoryDirectory);
        }
        this.openSession.clearFileFilters();
        this.openSession.addFileFilter(new FileChooserUtil(null));
        final String title = String.format(strings[10], Messages.text(strings[7]), Messages.text(strings[4]));
        this.openSession.setDialogTitle(title);
        final String path = PrefStore.getValueFor(proj, strings[16] ,null);
        if(path != null) this.openSession.setSelectedFile(new File(path));

        File selectedFile;
        do {
            if (this.openSession.showSaveDialog(Messages.frameOf(gc)) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            selectedFile = this.openSession.getSelectedFile();
            if (selectedFile == null) {
                return null;
            }
            if (selectedFile.exists()) {
                final int choice = JOptionPane.showConfirmDialog(Messages.componentOf(gc), Messages.format(strings[18], selectedFile.getName()), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (choice != JOptionPane.YES_OPTION) {
                    if (choice != JOptionPane.NO_OPTION) {
                        return null;
                    }
                    selectedFile = null;
                }
            }
        } while (selectedFile == null);

        PrefStore.setValueFor(proj, strings[15], selectedFile.getCanonicalPath());
        return selectedFile;

    }

    @Override
    public String toString() {
        // Empty text without a backend, otherwise the backend's own text.
        if (backend == null) return "";
        return backend.toString();
    }

    public Document getBackend() {
        return backend;
    }

    public void setBackend(Document backend) {
        this.backend = backend;
    }

    public File getDirectory() {
        return directory;
    }
}

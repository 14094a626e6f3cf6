/*
 * Packs a list of Index trees and a shared StringTable into a zip file and reads them back.
 * Opening unzips into a temporary directory and builds the StringTable from a file in a base
 * subdirectory. It then parses a config file with an ItemHandler that is given this archive, and
 * loads each tree in the list from its own numbered file. The temporary directory is deleted
 * afterwards, whether loading succeeds or fails. Saving has separate writer classes fill a staging
 * directory next to the target, zips that directory into the target file and then deletes it.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Archive {
    /**
     * Constants built once in the static block and read by position throughout the class; what
     * each slot means is fixed only by its index.
     */
    private static final String[] keys;

    static {
        // Decodes the packed string constants, two packed parts with their own seeds
        String[] decoded = new String[9];
        // Slots that decoding never reaches keep this fill value instead of null, so lookups such
        // as keys[8] never return null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstLengths = {22, 4};
        int[] seeds = {85, 78};
        int[] mask = {113, 74, 21, 24, 39, 35, 39};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int partLength = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                // An empty part stops at once, adds no entries and leaves count unchanged for the
                // next part.
                if (packed.isEmpty()) break;
                // A record is partLength chars starting at pos. The first length comes from
                // firstLengths and each later one from the char just before its record. For part 0
                // the first record is chars 0 to 21 and pos moves to 22; if that is still inside
                // the string, charAt(22) gives the next length and pos++ moves to 23.
                char[] chars = packed.substring(pos, pos + partLength).toCharArray();
                int k = 0;
                do {
                    // The key for each char is the part's seed XORed with a mask entry that
                    // repeats every 7 positions, so char 7 uses the same mask entry as char 0.
                    chars[k] = (char) (chars[k] ^ (seeds[part] ^ mask[k % 7]));
                    k++;
                } while (k < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (pos >= packed.length()) {
                    break;
                }
                partLength = packed.charAt(pos);
            }
        }
        keys = decoded;
    }

    /**
     * Position matters: tree i is paired with the index file numbered i + 1 when loading.
     */
    private final List<Index> trees;
    private final StringTable stringTable;
    /**
     * Holds the extraction directory after a load and the staging directory during save.
     */
    private File dir;

    /**
     * Builds an empty in-memory archive with a fresh string table, ready for filling and saving.
     */
    public Archive() {
        this.trees = new ArrayList<>();
        stringTable = new StringTable();
    }

    /**
     * Expects extractDir to already hold the unzipped content. The string table is read before
     * readTrees runs, so it exists before any tree is loaded.
     */
    private Archive(File extractDir) throws IOException, ArchiveException {
        this.trees = new ArrayList<>();
        this.dir = extractDir;

        File baseDir = new File(extractDir, keys[3]);
        File stringTableFile = new File(baseDir, keys[5]);
        stringTable = new StringTable(stringTableFile);

        readTrees(baseDir);
    }

    private void readTrees(File baseDir) throws IOException, ArchiveException {
        File configFile = new File(baseDir, keys[4]);

        ConfigParser2 configParser = new ConfigParser2();
        configParser.registerHandler(keys[0], new ItemHandler(this));
        configParser.parse(configFile);

        // Read contents
        File indexDir = new File(baseDir, keys[2]);
        for (int i = 0; i < this.trees.size(); i++) {
            Index index = this.trees.get(i);
            // File names are numbered from 1: the first tree reads keys[6] + "1" + keys[7], and
            // the third reads number 3.
            File indexFile = new File(indexDir, keys[6] + (i + 1) + keys[7]);
            index.load(indexFile);
        }
    }

    
    /**
     * Returns null instead of throwing when the path lacks the keys[1] suffix. The finally block
     * deletes the extracted files even on success, so everything must be read inside the
     * constructor; the returned archive's dir then names a directory that no longer exists.
     */
    public static Archive open(String filePath) throws IOException, ArchiveException {
        if(!filePath.endsWith(keys[1]) ) {
            return null;
        }
        File tmpDir = Files.createTempDirectory(null).toFile();
        tmpDir.deleteOnExit();
        try {
            unzip(tmpDir, filePath);
            Archive archive = new Archive(tmpDir);
            return archive;
        } finally {
            deleteRecursively(tmpDir);
        }
    }
    
    /**
     * Works depth first so that children are gone before their directory is deleted; File.delete
     * on a non-empty directory fails. A failed delete is ignored.
     */
    private static void deleteRecursively(File file) {
        if(file == null) {
            return;
        }
        File[] list = file.listFiles();
        if( list != null ) {
            for (File file1 : list) {
                deleteRecursively(file1);
            }
        }
        file.delete();
    }    

    public static Archive openFile(File file) throws IOException, ArchiveException {
        String filePath = file.getAbsolutePath();
        return open(filePath);
    }

    
    /**
     * If the name ends with the keys[8] suffix, the suffix is stripped to name the staging
     * directory. Otherwise the target becomes name + keys[1] and the bare name is used for the
     * directory, so saving to "data" writes "data" + keys[1] through staging directory "data".
     */
    public void save(File file) throws IOException {
        String parent = file.getParent();
        String name = file.getName();
        if (name.endsWith(keys[8])) {
            name = name.substring(0, name.length() - Archive.keys[1].length());
        } else {
            file = new File(parent, name + Archive.keys[1]);
        }

        // The staging directory sits beside the target, so the parent must be writable. Anything
        // already at that path is deleted recursively in the finally block.
        dir = new File(parent, name);
        dir.deleteOnExit();
        try {
            dir.mkdirs();
            CountWriter.write(dir, trees.size());
            MetaWriter.write(dir);
            ListWriter.write(dir, this.trees);
            ReportWriter5.writeReport(dir, this);

            // Zipping runs only after every writer has finished, so the zip holds their complete
            // output.
            zip(dir, file);
        } finally {
            deleteRecursively(dir);
        }
    }

    private static void unzip(File outputDir, String zipFile) throws IOException {
        final int BUF_SIZE = 16768;
        byte[] buffer = new byte[BUF_SIZE];
        File inFile = new File(zipFile);

        FileInputStream fin = new FileInputStream(inFile);
        BufferedInputStream bin = new BufferedInputStream(fin);
        ZipInputStream in = new ZipInputStream(bin);
        try {
            while( true ) {
                ZipEntry entry = in.getNextEntry();
                if( entry == null ) {
                    break;
                }

                String name = entry.getName();
                // Reject entries that would be written outside the output directory
                if (!new File(outputDir, name).getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside of target directory: " + name);
                }
                // Creates the entry's parent directories before writing. For "a/b/c.txt" this
                // makes outputDir/a/b; p > 0 skips names with no slash or with only a leading one.
                int p = name.lastIndexOf('/');
                if( p > 0 ) {
                    String dirName = name.substring(0, p);
                    File dir = new File(outputDir, dirName);
                    dir.mkdirs();
                }
                // A directory entry such as "a/b/" ends in '/', so the step above already created
                // "a/b" and there is nothing to write.
                if( entry.isDirectory() ) {
                    continue;
                }

                File outFile = new File(outputDir, entry.getName());
                FileOutputStream fout = new FileOutputStream(outFile);
                BufferedOutputStream bout = new BufferedOutputStream(fout, BUF_SIZE);
                while( true ) {
                    // The zip stream returns -1 at the end of the current entry, not the whole
                    // file, so this loop copies exactly one entry.
                    int n = in.read(buffer);
                    if( n < 0 ) {
                        break;
                    }
                    bout.write(buffer, 0, n);
                }
                bout.flush();
                bout.close();
            }
        } finally {
            // Errors while closing are swallowed so they cannot replace an exception already
            // thrown from the try block.
            try {
                in.close();
                bin.close();
                fin.close();
            } catch(Exception ex) {
            }
        }
    }
    
    /**
     * Passing a null base makes entry paths relative to srcDir, so srcDir itself does not appear
     * as a top-level folder in the zip.
     */
    private void zip(File srcDir, File zippedFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(zippedFile);
        BufferedOutputStream zipStream = new BufferedOutputStream(fos);

        ZipOutputStream zos = new ZipOutputStream(zipStream);
        
        addToZip(zos, srcDir, null);
        
        zos.flush();
        zos.close();
    }

    private static void addToZip(ZipOutputStream zos, File srcDir, String baseName) throws IOException {
        final int BUF_SIZE = 16768;
        byte[] buffer = new byte[BUF_SIZE];

        File[] files = srcDir.listFiles();
        if( files == null) {
            return;
        }
        
        for (File file : files) {
            String path;
            if( baseName == null ) {
                path = file.getName();
            } else {
                path = baseName + "" + file.getName();
            }
            // Directories only recurse and get no entry of their own, so an empty directory is not
            // stored.
            if( file.isDirectory() ) {
                addToZip(zos, file, path);
                continue;
            }

            FileInputStream fin = new FileInputStream(file);
            BufferedInputStream bin = new BufferedInputStream(fin);

            ZipEntry zipEntry = new ZipEntry(path);
            zos.putNextEntry(zipEntry);
            
            while( true ) {
                int n = bin.read(buffer);
                if( n < 0 ) {
                    break;
                }
                zos.write(buffer, 0, n);
            }
            // Each input is closed after its entry is copied, so open handles do not pile up
            // across many files.
            bin.close();
            
            zos.closeEntry();
        }
    }

    public StringTable getStringTable() {
        return stringTable;
    }
    
    public List<Index> getTrees() {
        return trees;
    }

    /**
     * These package-level accessors return the live objects, so changes made through them affect
     * the archive.
     */
    static StringTable stringTableOf(Archive archive) {
        return archive.stringTable;
    }

    static List treesOf(Archive archive) {
        return archive.trees;
    }
}

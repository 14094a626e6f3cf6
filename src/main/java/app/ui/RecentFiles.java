package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentFiles {

    private static List<FileChooserHelper> recentEntries;
    private static List<File> recentDirs;
    
    private static final String[] prefKeys;

    // decodes the packed string table from its two parts
    static {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] packedParts = { "", "" };
        char[] firstChunkLengths = { '\b', '\u0005' };
        int[] seeds = { 91, 109 };
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int packedLength = packed.length();
            char chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                if (packed.isEmpty()) break;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int key;
                    switch (j % 7) {
                        case 0: key = 125; break;
                        case 1: key = 57; break;
                        case 2: key = 35; break;
                        case 3: key = 19; break;
                        case 4: key = 67; break;
                        case 5: key = 33; break;
                        default: key = 12; break;
                    }
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ key));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
        }
        prefKeys = decoded;
    }
    
    /**
     * Loads the recent entries and the recently used directories.
     */
    private static void loadAll() {
        loadEntries();
        loadDirectories();
    }
    
    // loads recently-used entries
    private static void loadEntries() {
        recentEntries = new ArrayList<FileChooserHelper>();
        
        int size;
        try {
            String s = PrefStore.getValue(prefKeys[3], null);
            if (s == null)
                s = PrefStore.getValue(prefKeys[7], "");
            size = Integer.parseInt(s);
        } catch (Exception e) {
            size = 0;
        }
        
        try {
            for (int i = 0; i < size; i++) {
                FileChooserHelper f = FileChooserHelper.fromName( prefKeys[5]+i );
                if (f != null)
                    recentEntries.add(f);
            }
        } catch (Exception e) {
        	DialogReporter.reportError( Messages.getMessage( prefKeys[6] ), e );
        }
    }

    // loads recently-used directories item
    private static void loadDirectories() {
        recentDirs = new ArrayList<File>();
        
        int size;
        try {
            String s = PrefStore.getValue(prefKeys[2], null);
            size = Integer.parseInt(s);
        } catch (Exception e) {
            size = 0;
        }
        
        try {
            for (int i = 0; i < size; i++) {
                String recentdir = PrefStore.getValue(prefKeys[10]+i, null);
                if (recentdir == null)
                    continue;
                File rdir = new File( recentdir );
                if( rdir.isDirectory() )
                    recentDirs.add( rdir );
            }
        } catch (Exception e) {
        	DialogReporter.reportError( Messages.getMessage( prefKeys[1] ), e );
        }
    }
    
    // return recentActivefiles + recentActiveDirs
    public static List getRecent() {
        if (recentEntries == null)
            loadAll();

        List list = new ArrayList();
        list.addAll(recentEntries);
        list.addAll(recentDirs);

        return list;
    }
    
    public static void clearAll() {
        if( recentEntries == null )
            loadAll();
        if( recentEntries != null )
            recentEntries.clear();
        if( recentDirs != null )
            recentDirs.clear();
        
        // store the cleared lists
        saveAll();
    }

    
    // ---------------------------------------------------------------------
    // methods for writing new recent active file names
    // ---------------------------------------------------------------------
    
    /** 
     * Adds the recent file's name into the set of recent files. Only the eight
     * most recent entries are saved.
     *
     */
    public static FileChooserHelper addRecent( Document srcFileName ) {
        if( recentEntries == null )
            return new FileChooserHelper( srcFileName );
        
        FileChooserHelper f;
        int index = indexOfEntry( srcFileName.toString() );
        
        if (index < 0)
            f = new FileChooserHelper( srcFileName );
        else {
            f = recentEntries.remove( index );
            f.setBackend( srcFileName );
        }
        
        recentEntries.add(0, f);

        File dir = f.getDirectory();
        if (dir != null) {
            recentDirs.remove( dir);
            recentDirs.add(0, dir);
            if( recentDirs.size() > 8 )
                recentDirs.remove( recentDirs.size() - 1 );
        }
        saveAll();
        return f;
    }
    
    // returns the index in recentEntries of s (-1 if not found) 
    private static int indexOfEntry(String s) {
        if (s == null)
            return -1;

        for (int i = 0; i < recentEntries.size(); i++) {
            String n = recentEntries.get(i).toString();
            if (n == null)
                continue;
            if (n.equals(s))
                return i;
        }
        return -1;
    }
    
    // saves the recent entries and directories together with their counts
    private static void saveAll() {
        int size, i;

        size = Math.min(8, recentEntries.size());
        PrefStore.setValue( prefKeys[0], String.valueOf(size));
        
        for (i = 0; i < size; i++) {
            String key = prefKeys[8]+i;
            FileChooserHelper f = recentEntries.get(i);
            if (f != null)
                f.setAlias(key);
        }
        
        size = Math.min(8, recentDirs.size());
        PrefStore.setValue( prefKeys[9], String.valueOf(size));
        for (i = 0; i < size; i++) {
            File dir = recentDirs.get(i);
            String key = prefKeys[4]+i;
            try {
                PrefStore.setValue( key, dir.getCanonicalPath());
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Holds a file with a title, an enabled flag and a checksum string, and turns the checksum into a
 * DocumentModel on demand. Its key joins a class-wide prefix with the version number. The prefix
 * is built once when the class loads, before any instance exists, so the constructor can use it.
 */
package app.ui;

import java.io.File;

public class CachedFile
{
    public final String key;
    public final File file;
    public final String title;

    private final String checksum;
    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;

    public CachedFile(int version, File file, String title, String checksum)
    {
        // For example, version 3 gives the prefix followed by "3".
        this.key = keyPrefix + version;
        this.file = file;
        this.title = title;
        this.checksum = checksum;
    }

    /**
     * Any exception from parsing is swallowed and reported as null, so callers must check for null
     * rather than catch.
     */
    public DocumentModel load()
    {
        try
        {
            return DocumentModel.parse(checksum);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        // Gives only the last path element, not the full path.
        return file.getName();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    
    private static final String keyPrefix;

    /**
     * Each char is XORed with 124 and a mask chosen by its position modulo 7, and the result is
     * interned.
     */
    static
    {
        char data[] = ":TSEOO".toCharArray();

        for (int i = 0; i < data.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 22;
                    break;
            }

            data[i] ^= 124 ^ mask;
        }

        keyPrefix = new String(data).intern();
    }
}

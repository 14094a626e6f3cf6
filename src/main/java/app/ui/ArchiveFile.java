/*
 * Reads a jar or zip once in open. The constructor copies the manifest title, the version and
 * every entry name while the archive is open; try-with-resources then closes it. Later calls only
 * search the copied names, and resolveChildNames lists the direct children under a source/item
 * folder.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/** A module archive (zip/jar): its title and version from the manifest and the names of its entries. */
class ArchiveFile implements ChildResolver {
    private final String title;
    private final String version;
    private final Collection<String> entries = new ArrayList<>();

    private ArchiveFile(JarFile jar) throws IOException {
        Manifest manifest = jar.getManifest();
        Attributes main = manifest != null ? manifest.getMainAttributes() : new Attributes();
        String t = main.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
        // With no manifest or no title attribute, the title falls back to the last part of the
        // archive's path.
        title = t != null ? t : new File(jar.getName()).getName();
        String v = main.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        version = v != null ? v : "";
        for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
            entries.add(e.nextElement().getName());
        }
    }

    static ArchiveFile open(File file) {
        try (JarFile jar = new JarFile(file)) {
            return new ArchiveFile(jar);
        } catch (IOException e) {
            DebugLog.logException(e);
            // Any read failure is logged and gives null, so callers must check the result.
            return null;
        }
    }

    String getTitle() {
        return title;
    }

    String getVersion() {
        return version;
    }

    boolean hasEntry(String name) {
        return entries.contains(name);
    }

    @Override
    public Collection<String> resolveChildNames(String source, String item) {
        String prefix = source + "/" + item + "/";
        Collection<String> names = new LinkedHashSet<>();
        for (String entry : entries) {
            // Example: prefix "a/b/" with entries "a/b/x.txt", "a/b/d/e" and "a/b/d/f" yields
            // x.txt and d once each; the entry "a/b/" itself fails the length test, and the set
            // keeps first-seen order.
            if (entry.startsWith(prefix) && entry.length() > prefix.length()) {
                String rest = entry.substring(prefix.length());
                int slash = rest.indexOf('/');
                names.add(slash < 0 ? rest : rest.substring(0, slash));
            }
        }
        return names;
    }
}

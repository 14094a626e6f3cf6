/*
 * Loads a key-to-path table from a file or a URL through one of the two factory methods, then
 * answers lookups by key. Each factory opens a stream that the private constructor reads fully and
 * closes before returning.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** A key to path index read from a properties file or URL. */
final class PropertyIndex {

    private final Properties properties = new Properties();

    /**
     * The try-with-resources block closes the stream whether load succeeds or throws, so neither
     * factory leaves a stream open.
     */
    private PropertyIndex(InputStream in) throws IOException {
        try (InputStream input = in) {
            properties.load(input);
        }
    }

    static PropertyIndex loadFile(File file) throws IOException {
        return new PropertyIndex(new FileInputStream(file));
    }

    static PropertyIndex loadUrl(URL url) throws IOException {
        return new PropertyIndex(url.openStream());
    }

    /**
     * Returns null when the key is absent.
     */
    String lookup(String key) {
        return properties.getProperty(key);
    }
}

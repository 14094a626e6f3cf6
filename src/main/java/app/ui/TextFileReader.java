/*
 * Opens a file and decodes its bytes as UTF-8, whatever the platform's default charset.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Reads a text file as UTF-8. */
class TextFileReader extends InputStreamReader {

    TextFileReader(File file) throws FileNotFoundException {
        // A missing or unreadable file raises FileNotFoundException from FileInputStream before
        // any reading.
        super(new FileInputStream(file), StandardCharsets.UTF_8);
    }
}

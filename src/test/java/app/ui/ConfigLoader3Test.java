/*
 * Checks that ConfigLoader3 decodes a file in the charset declared by its parent properties layer.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigLoader3Test {

    @TempDir
    Path dir;

    @Test
    void readsTheFileAgainInTheCharsetItDeclares() throws Exception {
        File file = dir.resolve("config.txt").toFile();
        // In ISO-8859-1 the é is one byte, which is not a valid UTF-8 sequence by itself, so
        // decoding the file as UTF-8 would not give back café.
        Files.writeString(file.toPath(), "name=caf\u00e9\n", StandardCharsets.ISO_8859_1);
        LayeredProperties parent = new LayeredProperties();
        // the charset setting's name is hidden (empty), so the parent layer declares it
        parent.put("", "ISO-8859-1");
        ConfigLoader3 config = new ConfigLoader3(file, parent);
        assertEquals(1, config.getEntries().size());
        assertEquals("caf\u00e9", config.getEntries().get(0).getValue());
    }
}

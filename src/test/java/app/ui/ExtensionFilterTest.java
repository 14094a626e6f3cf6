/*
 * Checks that file names with a listed extension pass whatever their case, including a name with
 * two dots, and that names with other extensions are rejected.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;

class ExtensionFilterTest {

    @Test
    void acceptsListedExtensionsInAnyCase() {
        ExtensionFilter filter = new ExtensionFilter(null, new String[] {"xml", "csv"});
        File dir = new File(".");
        assertTrue(filter.accept(dir, "report.XML"));
        assertTrue(filter.accept(dir, "a.b.csv"));
        assertFalse(filter.accept(dir, "notes.txt"));
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** EntryStore2: the project's named graph entries, as they are written. */
class EntryStore2Test {

    @Test
    void aKeyAddedWithoutDataIsCollectedWithAnEmptyValue() {
        EntryStore2 store = new EntryStore2(new Project());
        store.add("a");
        assertEquals(Map.of("a", ""), store.collectValues(false));
    }

    @Test
    void aKeyAddedWithoutDataSavesNoRows() throws Exception {
        EntryStore2 store = new EntryStore2(new Project());
        store.add("a");
        store.saveToDatabase(null); // no row, so the statement is never asked
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/** The recent files and folders: clearing them stores the empty lists. */
class RecentFilesTest {

    @Test
    void clearingBeforeTheListsAreLoadedStoresThemEmpty() throws Exception {
        PrefStore.setRootNode("app-ui-recent-files-test");
        try {
            RecentFiles.clearAll();
            assertTrue(RecentFiles.getRecent().isEmpty());
        } finally {
            Preferences.userRoot().node("app-ui-recent-files-test").removeNode();
            PrefStore.setRootNode("");
            // unloaded again, as the other tests find them
            Field entries = RecentFiles.class.getDeclaredField("recentEntries");
            entries.setAccessible(true);
            entries.set(null, null);
        }
    }
}

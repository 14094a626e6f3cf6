/*
 * Builds two fresh projects, adds a page named "later" to the target's event bus, and runs a
 * ProfileMerger from source to target under the source's busy flag. The test reads the source's
 * event bus, not the target's. With tags off it must lack "later"; with tags on it must have it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Merging another project in: the tags option decides whether the other project's pages are merged. */
class ProfileMergerTest {

    private static Project merged(boolean tags) {
        Project source = new Project();
        Project target = new Project();
        // The only page made here, so finding "later" afterwards shows it came through the merge.
        target.getEventBus().add(new Page("later", "", target));
        // The source is held busy for the whole merge and released before it is returned.
        source.setBusy(true);
        ProfileMerger merger = new ProfileMerger(source, target);
        merger.setMergeTags(tags);
        merger.performMerge();
        source.setBusy(false);
        return source;
    }

    @Test
    void theTagsOptionMergesThePagesOrLeavesThem() {
        assertNull(merged(false).getEventBus().find("later"));
        assertNotNull(merged(true).getEventBus().find("later"));
    }
}

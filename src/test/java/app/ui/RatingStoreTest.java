/*
 * Tests where ChangeClock and ResultCache find ratings and replacements. The first test stores an
 * entry rating and a node rating on a page. It expects a child page to inherit both through the
 * resolve methods, while the plain getters on the child return null and an unrelated page resolves
 * to Rating.ANY. The second test saves a ResultCache snapshot, records a second entry, and expects
 * each restore to bring back the first entry.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The project's rating store (ChangeClock over StateTracker and ResultCache): where a rating is found. */
class RatingStoreTest {

    @Test
    void aPageBelowTakesTheRatingOfItsParentPageForEntriesAndNodes() {
        Project project = new Project();
        Category3 group = project.getPageList().get(0);
        Page page = project.getEventBus().getCurrentPage();
        Page below = new Page(project);
        // Making this page the child of the current page is what the resolve calls below walk up
        // through.
        below.setParent(page);
        Item2 item = new Item2("entry");
        TreeItem5 node = Names.create(new DocumentModel(project, "d"), "n", "", "", "", "");
        ChangeClock store = project.getPrinter();
        // Both ratings are stored under the busy flag and only read after it is cleared.
        project.setBusy(true);
        store.replaceRule(item, group, page, Rating.L3);
        store.setNodeRating(node, group, page, Rating.L2);
        project.setBusy(false);

        assertSame(Rating.L3, store.resolveRating(group, below, item));
        // getRating reads only the page asked for, so the child page, which stored nothing itself,
        // gives null.
        assertNull(store.getRating(group, below, item));
        assertSame(Rating.L2, store.resolveNodeRating(group, below, node));
        assertNull(store.getNodeRating(group, below, node));
        // a page of its own, not below, takes nothing
        assertSame(Rating.ANY, store.resolveRating(group, new Page(project), item));
        // Node ratings follow the same rule: an unrelated page resolves to ANY.
        assertSame(Rating.ANY, store.resolveNodeRating(group, new Page(project), node));
    }

    @Test
    void aSnapshotRestoredTwiceBringsBackTheSavedReplacementsEachTime() {
        Project project = new Project();
        Category3 group = project.getPageList().get(0);
        Page page = project.getEventBus().getCurrentPage();
        DocumentModel document = new DocumentModel(null, "snapshot"); // a catalog document, as replacements are
        TreeItem5 item = Names.create(document, "item", "", "", "", "");
        TreeItem5 first = Names.create(document, "first", "", "", "", "");
        TreeItem5 second = Names.create(document, "second", "", "", "", "");
        // Depth and a first child are set before anything is recorded, so resolve on item has a
        // child to return.
        item.setDepth(2);
        item.addChild(first);
        ResultCache cache = new ResultCache(project);
        cache.recordEntry(group, page, first);
        // Saved right after first is recorded, so the snapshot holds first. The immediate restore
        // shows that restoring does not consume the snapshot.
        cache.saveSnapshot();
        cache.restoreSnapshot();
        second.setParent(item);
        // Recorded after the restore: resolve now returns second. The next restore must bring back
        // first again, showing that the snapshot is reused each time.
        cache.recordEntry(group, page, second);
        assertSame(second, cache.resolve(item, group, page));
        cache.restoreSnapshot();
        assertSame(first, cache.resolve(item, group, page));
    }
}

/*
 * Checks that a ScheduledLeg built over a project's pages answers ColorBand.ZERO_BAND for a page
 * when its binding uses an empty-named cache entry.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** ScheduledLeg: the values of a binding over the pages of its model. */
class ScheduledLegTest {

    @Test
    void aLegOnACurveThatIsNotSimpleHasAVolumeAtEachPage() {
        LayerName layer = new LayerName("", "", 0);
        // The layer goes into the shared CatalogRegistry list, so the finally block removes it
        // again to keep it out of other tests.
        CatalogRegistry.getEntries().add(layer);
        try {
            Project project = new Project();
            ModelNode node = new ModelNode(project.getDocumentIndex().getDefaultScope());
            Page page = new Page("", "", project);
            project.getEventBus().add(page);
            ScheduledLeg leg = new ScheduledLeg(new Binding(node, new CacheEntry("")), layer, project.getEventBus().getPages());
            assertSame(ColorBand.ZERO_BAND, leg.layoutFor(page));
        } finally {
            CatalogRegistry.getEntries().remove(layer);
        }
    }
}

/*
 * Writes the entries of one layer category that also appear in the filter's zones, under the
 * category's title. Nothing is written if the project has no channel for the category or if no
 * entry matches. Matching entries are written inside a group, and each non-empty note is written
 * between the groups.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RelatedListWriter {

    private final ObjectFilter itemSource;
    private final Project dataSource;
    private final TextWriter context;

    public RelatedListWriter(
            TextWriter context, Project dataSource, ObjectFilter itemSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemSource = itemSource;
    }

    void writeRelated(LayerType category) {
        if (!dataSource.hasChannel(category)) {
            return;
        }
        // Matches are collected first, so the heading is written only when at least one entry
        // qualifies.
        List<Component2> related = new ArrayList<Component2>();

        for (Component2 tag : dataSource.getLayerSet(category).getEntriesOrDefault()) {
            if (itemSource.getZones().contains(tag)) {
                related.add(tag);
            }
        }

        if (related.isEmpty()) {
            return;
        }

        context.writeEntry(1, LayerSet.titleOf(category));
        context.endParagraph();
        context.beginGroup(1);

        for (Component2 tag : related) {
            context.writeText(tag.toString());

            String description = tag.getNote();
            if (description != null && description.length() > 0) {
                context.endGroup();
                WriterUtils.writeLines(context, 1.0, description);
                context.beginGroup(1);
            }
        }

        context.endGroup();
        context.beginParagraph();
    }

}

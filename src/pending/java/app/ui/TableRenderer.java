package app.ui;

import java.util.Collection;

/** Source of the rows a channel derives for one node and column. */
interface TableRenderer {
    Collection<RowBinding> collectEntries(Category3 channel, ModelNode key, Category column);
}

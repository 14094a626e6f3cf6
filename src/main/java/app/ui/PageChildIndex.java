/*
 * Maps each parent page to a list of its child pages. getChildren treats EMPTY and any tagged page
 * as a leaf that yields only itself. When lazyLoad is on and a parent has no entry, getChildren
 * fetches one page by the parent's name from the project's event bus and records it as a child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PageChildIndex {
    private final Project context;
    private Map<Page, Collection<Page>> childrenByParent = new HashMap<>();
    private boolean lazyLoad;

    public PageChildIndex(Project context) {
        this.context = context;
    }

    /**
     * Creates the parent's list on its first child. The same child added twice appears twice.
     */
    public void addChild(Page child, Page parent) {
        var children = childrenByParent.get(parent);
        if (children == null) {
            children = new ArrayList<>();
            childrenByParent.put(parent, children);
        }
        children.add(child);
    }

    public Collection<Page> getChildren(Page page) {
        if (page == Page.EMPTY || page.hasTags())
            return Collections.singletonList(page);

        var children = childrenByParent.get(page);
        if (children == null && lazyLoad) {
            // A missing or tagged page yields an empty list and leaves no entry in the map, so the
            // lookup repeats on the next call.
            var knownPage = context.getEventBus().find(page.getName());
            if (knownPage == null || knownPage.hasTags())
                return Collections.emptyList();

            addChild(knownPage, page);
            return childrenByParent.get(page);
        } else if (children == null) {
            return Collections.emptyList();
        }

        return children;
    }

    /**
     * Counts parents that have entries, not the total number of children.
     */
    public int size() {
        return childrenByParent.size();
    }
}

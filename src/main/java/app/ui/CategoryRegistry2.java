/*
 * Keeps the project's pages in order and holds each page's stored index equal to its position: add
 * assigns the next position and update renumbers the whole list. The registry starts with one
 * default page built from the project. Lookups by name scan in list order, lookups by position
 * return null when out of range, and the many list getters hand out the same live list, while
 * getVisibleList builds a new filtered one.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The project's pages (columns, phases) in their order; each page knows its index in the list. */
public class CategoryRegistry2 {
    private final List<Page> pages = new ArrayList<>();

    /**
     * A new registry is therefore never empty, so getRootPage returns this page until update
     * replaces the list.
     */
    public CategoryRegistry2(Project project) {
        add(new Page(project));
    }

    public void add(Page page) {
        // The index is set before appending, so it equals the page's position, e.g. 2 when two
        // pages are already present.
        page.setIndex(pages.size());
        pages.add(page);
    }

    public void update(List<Page> updated) {
        pages.clear();
        pages.addAll(updated);
        // The new pages may carry indices from another order; renumbering makes each index match
        // its position again.
        ensureLoaded();
    }

    public void ensureLoaded() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setIndex(i);
        }
    }

    public boolean contains(Page page) {
        return pages.contains(page);
    }

    public boolean isAccepted(Object value) {
        // Anything that is not a page is accepted; a page is accepted only when it is in this
        // registry.
        return !(value instanceof Page) || pages.contains(value);
    }

    public Page find(String name) {
        for (Page page : pages) {
            // The first page with this name wins; findItems returns all pages with it.
            if (page.getName().equals(name)) {
                return page;
            }
        }
        return null;
    }

    public List<Page> findItems(String name) {
        List<Page> found = new ArrayList<>();
        for (Page page : pages) {
            if (page.getName().equals(name)) {
                found.add(page);
            }
        }
        return found;
    }

    public Page findPage(String name) { return find(name); }
    public Page findPageByName(String name) { return find(name); }

    public Page lookup(int index) {
        // A negative or too large index gives null instead of throwing.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public Page findPage(int index) { return lookup(index); }
    public Page getColumn(int index) { return lookup(index); }
    public Page getCategory(int index) { return lookup(index); }

    public Page getRootPage() {
        return lookup(0);
    }

    public Page getCurrentPage() { return getRootPage(); }

    public Page getThemeOrDefault() {
        // Falls back to Page.EMPTY where getRootPage would give null.
        return pages.isEmpty() ? Page.EMPTY : pages.get(0);
    }

    public List<Page> getPages() {
        return pages;
    }

    public List<Page> getAllPages() { return pages; }
    public List<Page> getColumns() { return pages; }
    public List<Page> allColumns() { return pages; }
    public List<Page> getItems() { return pages; }
    public List<Page> getNames() { return pages; }
    public List<Page> getGroups() { return pages; }
    public List<Page> getPhases() { return pages; }
    public List<Page> listPages() { return pages; }
    public List<Page> getCategories() { return pages; }
    public List<Page> getAllCategories() { return pages; }
    public List<Page> getPages(DocumentModel model) { return pages; }
    public List<Page> getPagesFor(DocumentModel model) { return pages; }
    public List<Page> pagesFor(DocumentModel model) { return pages; }

    /** The pages not excluded. */
    public List<Page> getVisibleList() {
        List<Page> visible = new ArrayList<>();
        for (Page page : pages) {
            if (!page.isExcluded()) {
                visible.add(page);
            }
        }
        return visible;
    }

    public List<Page> getSelectedCategories() { return getVisibleList(); }
}

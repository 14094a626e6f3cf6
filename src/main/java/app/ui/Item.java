package app.ui;

import java.util.ArrayList;
import java.util.List;

/** An item that can be picked for a cell: a name, a title and the items under it. */
public class Item {
    private final String name;
    private final String title;
    private final List<Item> subItems = new ArrayList<>();

    public Item(String name, String title, Item parent) {
        this.name = name;
        this.title = title;
        // The child is linked in its constructor, so it is listed under its parent as soon as it
        // exists.
        if (parent != null) {
            parent.subItems.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getSubItems() {
        // Returns the live list, not a copy, so changes to it show in getCount.
        return subItems;
    }

    public int getCount() {
        return subItems.size();
    }

    @Override
    public String toString() {
        return title;
    }
}

package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The top-level items shown in the item tree. */
public class ItemSource {
    private static final List<Item> rootItems = new ArrayList<>();

    public static List<Item> getRootItems() {
        // Returns the shared list itself, so changes made by any caller are seen by all.
        return rootItems;
    }
}

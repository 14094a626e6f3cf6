/*
 * Fixed set of selectable categories, each tagged with group 1, 2 or 3; itemsOne, itemsTwo and
 * itemsThree list one group's constants in declaration order, so itemsTwo gives DC, MN, AD, AW.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The categories a profile can select, in three groups. */
public enum Category2 {
    PR(1), DR(1), EL(1), IM(1), CR(1), RC(1), DC(2), MN(2), AD(2), AW(2), CERT(3), STD(3), PROC(3);

    private final int group;

    Category2(int group) {
        this.group = group;
    }

    public String getLabel() {
        return name();
    }

    public static Category2 validate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Null or blank text gives null; other text is trimmed and upper-cased first, so " cert "
        // becomes CERT, and an unknown name makes valueOf throw IllegalArgumentException.
        return valueOf(text.trim().toUpperCase());
    }

    private static List<Category2> itemsOf(int group) {
        List<Category2> items = new ArrayList<>();
        for (Category2 c : values()) {
            if (c.group == group) {
                items.add(c);
            }
        }
        return items;
    }

    public static List<Category2> itemsOne() {
        return itemsOf(1);
    }

    public static List<Category2> itemsTwo() {
        return itemsOf(2);
    }

    public static List<Category2> itemsThree() {
        return itemsOf(3);
    }
}

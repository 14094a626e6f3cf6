/*
 * Setting index 2 on a one-entry list fills index 1 with a bold, uncoloured copy of that entry,
 * and get(9), past the end, returns an uncoloured entry instead of failing.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class ColorListTest {

    @Test
    void settingAColourPastTheEndFillsTheGapWithCopies() {
        ColorList list = new ColorList();
        list.add(new ColorEntry(CellType.BOLD));
        list.setColor(2, Color.RED);
        assertEquals(Color.RED, list.get(2).foreground);
        assertNull(list.get(1).foreground);
        assertTrue(list.get(1).style.isBold());
        assertNull(list.get(9).foreground);
    }
}

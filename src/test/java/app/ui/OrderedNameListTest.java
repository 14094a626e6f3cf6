package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class OrderedNameListTest {

    @Test
    void namesAreKeptOnceSortedAndEmptyOnesDropped() {
        OrderedNameList list = new OrderedNameList();
        list.add("beta");
        list.add("alpha");
        list.add("beta");
        list.add("");
        // The second "beta" is kept once and "" is dropped. The result is sorted whatever the
        // order of adding.
        assertEquals(Arrays.asList("alpha", "beta"), new ArrayList<>(list.getItems()));
    }
}

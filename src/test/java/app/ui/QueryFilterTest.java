package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** The scoped export's entry filter: an entry under an included or excluded entry is included or excluded with it. */
class QueryFilterTest {

    @Test
    void anEntryFollowsTheIncludeAndExcludeSetsOfItsParent() {
        Category3 group = new Project().getPageList().get(0);
        Item2 parent = new Item2("parent");
        Item2 child = new Item2("child");
        parent.addChild(child);

        QueryFilter included = new QueryFilter(group);
        included.setIncludeSet(Set.of(parent));
        assertTrue(included.matches(child));
        assertFalse(included.matches(new Item2("other")));

        QueryFilter excluded = new QueryFilter(group);
        excluded.setExcludeSet(Set.of(parent));
        assertFalse(excluded.matches(child));
        assertTrue(excluded.matches(new Item2("other")));
    }
}

/*
 * Checks how a rule filter parses its text. A level after "R=" matches that level alone, an empty
 * level matches any level, and empty text gives no level matcher. Malformed lists throw, and names
 * that are not known accept nothing.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RuleFilterTest {

    @Test
    void levelRangeIsOneLevelOrOpenWhenNoneIsGiven() throws Exception {
        IndexMatcher one = new RuleFilter("R=7").getType();
        assertTrue(one.contains(7));
        assertFalse(one.contains(6));
        assertFalse(one.contains(8));

        IndexMatcher open = new RuleFilter("R=").getType();
        assertTrue(open.contains(-99));
        assertTrue(open.contains(100));

        assertNull(new RuleFilter("").getType());
    }

    @Test
    void malformedListsThrowAndUnknownNamesMatchNothing() throws Exception {
        // A missing "=", an empty list item and an unclosed brace are each refused while the
        // filter is built.
        assertThrows(Exception.class, () -> new RuleFilter("R 7"));
        assertThrows(Exception.class, () -> new RuleFilter("F={a,}"));
        assertThrows(Exception.class, () -> new RuleFilter("P={a"));

        assertFalse(new RuleFilter("F=no.such.entry").accepts(null));
        assertFalse(new RuleFilter("Z=no.such.flag").accepts(null));
    }
}

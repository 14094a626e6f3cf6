package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IndexMatcherTest {

    @Test
    void rangeTextGivesInclusiveBounds() {
        IndexMatcher m = new IndexMatcher("2-5");
        assertFalse(m.contains(1));
        assertTrue(m.contains(2));
        assertTrue(m.contains(5));
        assertFalse(m.contains(6));
        assertEquals("2-5", m.toString());
    }

    @Test
    void openEndsAndSingleLevel() {
        assertTrue(new IndexMatcher("-3").contains(-50));
        assertTrue(new IndexMatcher("4-").contains(400));
        IndexMatcher one = new IndexMatcher("7");
        assertTrue(one.contains(7));
        assertFalse(one.contains(8));
    }

    @Test
    void scaleTellsSideAndDistanceOutsideTheRange() {
        IndexMatcher m = new IndexMatcher(10, 20);
        assertEquals(-4, m.scale(6));
        assertEquals(0, m.scale(15));
        assertEquals(3, m.scale(23));
        assertEquals(1, m.scoreLevel(20));
        assertEquals(0, m.scoreLevel(21));
    }
}

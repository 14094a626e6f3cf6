package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OffsetListTest {

    @Test
    void widerStopMovesItAndEveryStopAfterIt() {
        OffsetList stops = new OffsetList(new Host(), null);
        // Widening stop 0 from 50 to 80 adds 30, so stop 1 moves from 120 to 150.
        stops.insertOffset(0, 50);
        stops.insertOffset(1, 120);
        stops.insertOffset(0, 80);
        assertEquals(80, stops.valueAt(0));
        assertEquals(150, stops.valueAt(1));
        // 100 is below the current 150, so stop 1 stays put.
        stops.insertOffset(1, 100);
        assertEquals(150, stops.valueAt(1));
    }
}

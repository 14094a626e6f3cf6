/*
 * Checks that Scale.parse reads bracketed text as decibels, so 10 gives 10, 20 gives 100 and -10
 * gives 0.1.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Scale: the factor a typed value stands for. */
class ScaleTest {

    @Test
    void aBracketedValueIsReadInDecibels() {
        assertEquals(10.0, Scale.parse("[10]").getValue(), 1e-9);
        assertEquals(100.0, Scale.parse("[20]").getValue(), 1e-9);
        assertEquals(0.1, Scale.parse("[-10]").getValue(), 1e-9);
    }
}

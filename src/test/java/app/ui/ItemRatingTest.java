/*
 * Decays one rating made with ItemRating.of(null, 0.5, 0). It then checks that a new rating from
 * the same arguments still starts at score 0.0 and level 0.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ItemRatingTest {

    @Test
    void decayingALowWeightRatingLeavesTheNextLowWeightRatingAtZero() {
        ItemRating.of(null, 0.5, 0).applyDecay(0.9);
        ItemRating next = ItemRating.of(null, 0.5, 0);
        assertEquals(0.0, next.getScore());
        assertEquals(0, next.getLevel());
    }
}

/*
 * Checks that a BonusRegistry snapshot stays usable after one restore.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BonusRegistryTest {

    @Test
    void restoreRevertsEditsMadeAfterAnEarlierRestore() {
        BonusRegistry bonuses = new BonusRegistry(null);
        OptionNode kept = new OptionNode(null, "a", "");
        OptionNode added = new OptionNode(null, "b", "");
        bonuses.addPairBonus(null, null, kept);
        bonuses.snapshot();
        bonuses.restore();
        bonuses.addPairBonus(null, null, added);
        bonuses.removePairBonus(null, null, kept);
        // The second restore must undo both the addition and the removal made after the first,
        // bringing back the snapshot's state with only kept present.
        bonuses.restore();
        assertTrue(bonuses.hasPairBonus(null, null, kept));
        assertFalse(bonuses.hasPairBonus(null, null, added));
    }
}

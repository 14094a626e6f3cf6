package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** FeatureFlags: a dotted name without its own value follows its parent. */
class FeatureFlagsTest {

    @Test
    void aChildFollowsItsParentSetAfterTheChildWasAskedFor() {
        assertFalse(FeatureFlags.isEnabled("parent.child"));
        FeatureFlags.setFlag("parent", ""); // the hidden "on" words are empty
        assertTrue(FeatureFlags.isEnabled("parent.child"));
    }
}

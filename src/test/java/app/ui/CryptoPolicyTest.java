/*
 * Each test gets a CryptoPolicy from a new Project's printer queue and asks about one key through
 * a single query. It then checks that the enabled and selected answers for that key are still
 * true.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A document's entry keeps its default enabled and selected flags whichever query makes it first. */
class CryptoPolicyTest {

    @Test
    void anAcceptanceQueryLeavesTheDefaultFlags() {
        CryptoPolicy policy = new Project().getPrinterQueue();
        assertFalse(policy.isAcceptedKey("d", "t"));
        assertTrue(policy.isEnabledKey("d"));
        assertTrue(policy.isSelectedKey("d"));
    }

    @Test
    void theOtherQueriesLeaveTheDefaultFlags() {
        // Each query below uses its own key, so each key's entry is first created by a different
        // method before the checks at the end.
        CryptoPolicy policy = new Project().getPrinterQueue();
        policy.isEnabledKey("e");
        policy.isSelectedKey("s");
        policy.getModeForKey("m");
        assertTrue(policy.isSelectedKey("e"));
        assertTrue(policy.isEnabledKey("s"));
        assertTrue(policy.isEnabledKey("m") && policy.isSelectedKey("m"));
    }
}

package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnvironmentTest {

    @Test
    void unlicensedRunPassesNoDateOrLicenceCheck() {
        assertTrue(Environment.isExpired(2021, 2));
        assertFalse(Environment.checkDate(2021, 2));
        assertFalse(Environment.isYearSupported(2022));
        assertTrue(Environment.isEnabled(7));
        assertFalse(Environment.isExpired(Environment.getYear() + 1, 1));
    }
}

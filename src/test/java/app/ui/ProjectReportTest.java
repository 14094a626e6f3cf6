/*
 * Checks that Project.buildReport, with every argument null and the Messages counter at 0, does
 * not switch static strict mode on. Counter and mode are restored in a finally, since both are
 * shared with later tests.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The project's summary report (Project.buildReport). */
class ProjectReportTest {

    @Test
    void buildingTheReportWithoutADebugLevelLeavesStrictModeOff() {
        int level = Messages.getCounter();
        // Zero is the level the test name calls no debug level.
        Messages.setCounter(0);
        try {
            new Project().buildReport(null, null, null, null, null, null);
            assertFalse(Project.isStrictMode());
        } finally {
            Project.setStrictMode(false);
            Messages.setCounter(level);
        }
    }
}

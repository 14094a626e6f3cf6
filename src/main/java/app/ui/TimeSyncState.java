package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/** State of the clock check against a time server: its trust level, mode and last sync interval; the time is today's. */
public class TimeSyncState {

    private static final TimeSyncState INSTANCE = new TimeSyncState();
    /**
     * Atomic, so updates from several threads are not lost; level and mode are plain statics with
     * no such guarantee.
     */
    private static final AtomicInteger syncFlag = new AtomicInteger();
    private static int level;
    private static int mode;

    public static TimeSyncState instance() {
        return INSTANCE;
    }

    public long getCurrentMillis() {
        // Reads the system clock on every call; nothing in the sync state alters it.
        return System.currentTimeMillis();
    }

    public static AtomicInteger getSyncFlag() {
        return syncFlag;
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int value) {
        level = value;
    }

    public static void setMode(int value) {
        mode = value;
    }

    /**
     * Clears the flag and the mode but keeps the level.
     */
    public static void reset() {
        syncFlag.set(0);
        mode = 0;
    }
}

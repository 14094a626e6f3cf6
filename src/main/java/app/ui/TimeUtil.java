package app.ui;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** Converts task times (milliseconds) to and from local date-times; NONE stands for a time not set. */
final class TimeUtil {
    /**
     * NONE is 1 ms after the epoch, so that real instant cannot be told apart from a time not set.
     */
    static final long NONE = 1L;

    private TimeUtil() {
    }

    static LocalDateTime toDateTime(long millis) {
        // Uses the system zone at call time; a zone change shifts later results.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    static long toMillis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}

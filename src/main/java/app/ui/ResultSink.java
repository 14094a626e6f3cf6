package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Keeps the values an attribute collector finds while a file is read. */
class ResultSink {
    private final List<String> entries = new ArrayList<>();

    static List<String> entriesOf(ResultSink sink) {
        // This hands out the list itself, so adding to it fills this sink.
        return sink.entries;
    }
}

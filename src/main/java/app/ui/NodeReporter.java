package app.ui;

/** Writes an element the reader can't use to the log, with its severity. */
class NodeReporter {

    private NodeReporter() {
    }

    static void report(LogLevel level, Node node) {
        // Writes the level's name and the element's node name.
        DebugLog.logLabeled(level.name(), node.nodeName());
    }
}

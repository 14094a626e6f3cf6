package app.ui;

import java.util.List;

/** Tool fed with the objects selected in a tree; run() without objects when nothing fits. */
interface ToolHandler {
    void run();

    void run(List<Object> objects);
}

/*
 * Copies the project's tasks from its selection model when built. It serves them as list entries,
 * titled by task, with the task count as its priority.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** List handler for the project's tasks. */
class FrameSource extends TagHandler {
    private final List<Task2> frames = new ArrayList<>();

    FrameSource(ColorWriterHelper helper) {
        super(helper.getSection());
        TaskList tasks = helper.getProject().getSelectionModel();
        // The task references are read once here, so this handler does not see tasks added to the
        // model later.
        for (int i = 0; i < tasks.getTaskCount(); i++) {
            frames.add(tasks.getTask(i));
        }
    }

    List<Task2> getFrames() {
        return frames;
    }

    @Override
    String describe() {
        return getName();
    }

    @Override
    int priority() {
        return frames.size();
    }

    @Override
    List<Task2> getEntries() {
        // A copy is returned so callers cannot change the stored list.
        return new ArrayList<>(frames);
    }

    @Override
    String format(Object value) {
        // Tasks show their title, and any other value shows its toString.
        return value instanceof Task2 ? ((Task2) value).getTitle() : value.toString();
    }
}

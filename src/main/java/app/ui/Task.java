package app.ui;

/**
 * Base class for runnable tasks
 */
public abstract class Task {
    /**
     * Executes the action defined for this task
     */
    public abstract void run();
}

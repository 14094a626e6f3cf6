package app.ui;

/** A unit of work that may throw any exception. */
public interface ThrowingTask {
        void execute() throws Exception;
    }

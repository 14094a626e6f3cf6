package app.ui;

import javax.swing.JFrame;

/** The main window parts a module command needs: its frame, its project and the listener told when a module window ends. */
class WindowAccess {
    private final JFrame frame;
    private final Project project;
    private final ExitListener self;

    /**
     * Nothing is checked here; each of the three is handed out exactly as given, null included.
     */
    WindowAccess(JFrame frame, Project project, ExitListener self) {
        this.frame = frame;
        this.project = project;
        this.self = self;
    }

    /**
     * Static getters take the holder as argument; a null access throws NullPointerException.
     */
    static JFrame getFrame(WindowAccess access) {
        return access.frame;
    }

    static Project getProject(WindowAccess access) {
        return access.project;
    }

    static ExitListener getSelf(WindowAccess access) {
        return access.self;
    }
}

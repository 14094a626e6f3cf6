package app.ui;

import javax.swing.JLabel;

/** Toolbar indicator of a project's debug and trace modes. */
public class History extends JLabel {
    private final Project project;

    public History(Project project) {
        this.project = project;
        refresh();
    }

    /**
     * Enabled when either mode is on; call after changing them.
     */
    public void refresh() {
        setEnabled(project.isDebug() || project.isTrace());
    }
}

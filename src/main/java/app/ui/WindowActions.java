package app.ui;

import java.awt.Window;
import java.util.Map;

import javax.swing.Action;

/**
 * Holds the window, state and actions belonging to a main context.
 */
public class WindowActions {

    /** The main context. */
    public final Project context;
    /** The main window. */
    public Window window;
    public SelectionState panel;
    NodeSet host;
    /** Evaluator for each security group. */
    public Map<Category3, PolicyEvaluator> actionMap;
    public Action refreshAction;
    public Action deleteAction;
    public Action exportAction;
    Action helpAction;
    public Action copyItem;
    public Action pasteItem;

    /**
     * Creates the holder for the given main context.
     * @param mc the main context
     */
    public WindowActions(Project mc) {
        this.context = mc;
    }

}

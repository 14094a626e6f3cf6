package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.JOptionPane;

/** Lets the user pick one of several groups; the current one stays when the choice is cancelled. */
class SelectionResolver {
    private final Component owner;
    private final Collection<Category3> groups;
    private final Category3 current;

    SelectionResolver(Component owner, Collection<Category3> groups, Category3 current,
            GraphicsConfiguration configuration) {
        this.owner = owner;
        this.groups = groups;
        this.current = current;
    }

    Category3 resolve() {
        // Returns null on cancel or close; the current group is the one preselected.
        Object choice = JOptionPane.showInputDialog(owner, null, null, JOptionPane.QUESTION_MESSAGE, null,
                groups.toArray(), current);
        // The cast holds because the only options offered are the groups.
        return choice == null ? current : (Category3) choice;
    }
}

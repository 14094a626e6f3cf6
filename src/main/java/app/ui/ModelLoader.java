package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.JOptionPane;

/** Asks which group of the project a module works on, in a tree of the groups that starts at the given ones. */
class ModelLoader {
    private final Category3 model;
    private final Page options;
    private final boolean valid;

    ModelLoader(Project context, String title, Collection<Category3> initial, Page options,
            GraphicsConfiguration configuration) {
        // The dialog stays open until the user answers.
        FilteredTree2 tree = new FilteredTree2(context, initial);
        int answer = JOptionPane.showConfirmDialog(null, new SizedScrollPaneAlt(tree, tree), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog leaves valid false and model null.
        this.valid = answer == JOptionPane.OK_OPTION;
        this.model = valid ? tree.getFirstMatch() : null;
        // The options are kept whatever the answer.
        this.options = options;
    }

    boolean isValid() {
        return valid;
    }

    Category3 getModel() {
        return model;
    }

    Page getOptions() {
        return options;
    }
}

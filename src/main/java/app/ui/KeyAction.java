/*
 * Opens a help viewer on the settings map stored under this action's key in the project's action
 * states. The map is created empty on first use, so the viewer always gets the map that is held in
 * the project. The viewer also gets a ButtonColorUpdater built from this action, which can reach
 * the key and button through the static accessors.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/** Opens the settings of one optional action of the edited project; its button shows whether any are set. */
class KeyAction extends AbstractAction {

    final EditFrame editFrame;
    private final String key;
    private final JButton button;

    KeyAction(EditFrame editFrame, String key, JButton button) {
        this.editFrame = editFrame;
        this.key = key;
        this.button = button;
        Messages.setName(this, key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project model = EditFrame.accessModel(editFrame);
        // computeIfAbsent keeps one map per key, so repeated openings receive the same map object.
        Map<String, String> settings = model.getActionStates().computeIfAbsent(key, k -> new HashMap<>());
        try {
            HelpViewer viewer = new HelpViewer(model, "", key, settings);
            viewer.show(EditFrame.accessTitle(editFrame), new ButtonColorUpdater(this, null),
                    EditFrame.accessFrame(editFrame).getGraphicsConfiguration());
        } catch (MissingFileException ex) {
            DialogReporter.reportError(EditFrame.accessTitle(editFrame), ex);
        }
    }

    static String accessKey(KeyAction action) {
        return action.key;
    }

    static JButton accessButton(KeyAction action) {
        return action.button;
    }
}

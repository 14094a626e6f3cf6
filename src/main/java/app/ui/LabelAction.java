package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the help page of the given topic in the browser. */
class LabelAction extends AbstractAction {

    private final String topic;

    /**
     * The owner is not kept; both constructors only name the action after its topic.
     */
    LabelAction(ViewFrame owner, String topic) {
        super(topic);
        this.topic = topic;
    }

    LabelAction(TreeViewFrame owner, String topic) {
        super(topic);
        this.topic = topic;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BrowserLauncher.openFromDirectory("", topic);
    }
}

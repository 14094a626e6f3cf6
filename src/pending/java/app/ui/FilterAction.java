package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches a window to the given filter mode. */
class FilterAction extends AbstractAction {
    final MainWindow11 owner;
    private final Filter mode;

    FilterAction(MainWindow11 owner, Filter mode) {
        super(String.valueOf(mode));
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow11.setMode(owner, mode);
    }
}

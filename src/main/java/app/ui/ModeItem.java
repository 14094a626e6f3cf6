package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tag menu entry handing its index to the builder's index callback. */
class ModeItem extends AbstractAction {
    final TagMenuBuilder owner;
    private final int index;

    ModeItem(TagMenuBuilder owner, int index) {
        super(String.valueOf(index));
        this.owner = owner;
        this.index = index;
        setEnabled(TagMenuBuilder.getLabelService(owner) != null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TagMenuBuilder.getLabelService(owner).accept(index);
    }
}

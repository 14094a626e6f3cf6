/*
 * Menu entry titled with a label's name; choosing it passes that label to the remove callback of
 * the menu builder that made the entry.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Label submenu entry removing its label. */
class ThirdLabelItem extends AbstractAction {
    final TagMenuBuilder owner;
    private final Cache entry;

    ThirdLabelItem(TagMenuBuilder owner, Cache entry, AccessTag marker) {
        super(entry.getName());
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TagMenuBuilder.getTagRemoveCallback(owner).accept(entry);
    }
}

/*
 * A menu action named after its cache entry. Firing it hands that entry to the owner's tag-toggle
 * callback, which decides what adding it does.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Label submenu entry adding its label. */
class SecondLabelItem extends AbstractAction {
    final TagMenuBuilder owner;
    private final Cache entry;

    SecondLabelItem(TagMenuBuilder owner, Cache entry, AccessTag marker) {
        super(entry.getName());
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TagMenuBuilder.getTagToggleCallback(owner).accept(entry);
    }
}

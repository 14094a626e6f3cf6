/*
 * A checkable menu entry for one tag. Each action flips its own state and calls the owner's add
 * callback or remove callback for that tag.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tag menu entry adding the tag when checked and removing it when unchecked. */
class TagItem extends AbstractAction {
    final TagMenuBuilder owner;
    private final Cache tag;
    /**
     * Tracks the check state locally; it starts false, matching the SELECTED_KEY set in the
     * constructor.
     */
    private boolean added;

    TagItem(TagMenuBuilder owner, Cache tag, AccessTag marker) {
        super(tag.getName());
        this.owner = owner;
        this.tag = tag;
        putValue(SELECTED_KEY, Boolean.FALSE);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The state flips on every action, so two clicks add and then remove the same tag.
        added = !added;
        putValue(SELECTED_KEY, added);
        if (added) {
            TagMenuBuilder.getTagToggleCallback(owner).accept(tag);
        } else {
            TagMenuBuilder.getTagRemoveCallback(owner).accept(tag);
        }
    }
}

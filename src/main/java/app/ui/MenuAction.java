/*
 * Acts by owner type. For an ItemTablePanel2 it opens the panel's checked items, if there are any,
 * through WindowLauncher, with the action's name as the title. For a MainWindow8 it calls
 * selectTab with null, and any other owner does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Opens the checked items of a page table in a window of their own, for a document or a new one. */
class MenuAction extends AbstractAction {

    private final Object owner;
    private final DocumentModel model;

    MenuAction(Object owner) {
        // The cast picks the private constructor among the overloads for a null model.
        this(owner, (DocumentModel) null);
    }

    MenuAction(ItemTablePanel2 panel, DocumentModel model) {
        // The cast to Object makes this call the private constructor instead of this one again.
        this((Object) panel, model);
        if (model != null) {
            putValue(NAME, model.getTitle());
        }
    }

    MenuAction(MainWindow8 window, String label) {
        this((Object) window, (DocumentModel) null);
        putValue(NAME, label);
    }

    private MenuAction(Object owner, DocumentModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner instanceof ItemTablePanel2) {
            ItemTablePanel2 panel = (ItemTablePanel2) owner;
            List<Node2> items = panel.collectItems(false);
            if (!items.isEmpty()) {
                WindowLauncher.launch(ItemTablePanel2.getContext(panel), items, model, panel,
                        String.valueOf(getValue(NAME)), panel.getGraphicsConfiguration());
            }
        } else if (owner instanceof MainWindow8) {
            ((MainWindow8) owner).selectTab(null);
        }
    }
}

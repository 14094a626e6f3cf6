package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click in the page editor's list shows the chosen page and its properties in the detail area. */
class ListClickListener extends MouseAdapter {
    private final EditorWindow owner;

    ListClickListener(EditorWindow owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ListItem item = EditorWindow.getList(owner).getSelectedValue();
        // With nothing selected the click changes nothing.
        if (item == null) {
            return;
        }
        // The name first, then one line for each property title.
        StringBuilder text = new StringBuilder(item.item.getName());
        for (Card card : item.item.getProperties()) {
            text.append('\n').append(card.getTitle());
        }
        EditorWindow.getDetails(owner).setText(text.toString());
    }
}

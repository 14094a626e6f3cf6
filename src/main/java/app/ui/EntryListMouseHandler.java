package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Edits the card double-clicked in a card list window. */
class EntryListMouseHandler extends MouseAdapter {
	private final EntryListFrame owner;

	EntryListMouseHandler(EntryListFrame owner, ConstructorMarker marker) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Only an exact double-click edits; a third click of the same burst has count 3 and is
		// ignored.
		if (event.getClickCount() == 2) {
			owner.perform(new EditAction(owner));
		}
	}
}

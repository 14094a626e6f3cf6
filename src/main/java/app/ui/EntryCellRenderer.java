package app.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a card of a list window by its title. */
class EntryCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
		// Non-card values pass unchanged to the default renderer, which shows their toString().
		Object shown = value instanceof Card ? ((Card) value).getTitle() : value;
		return super.getListCellRendererComponent(list, shown, index, selected, focused);
	}
}

package app.ui;

import java.util.List;

/** Takes the objects selected in a tree of the main frame, or is cleared when there is no usable selection. */
interface ItemHandler2 {
	void clear();

	/**
	 * The list holds plain Objects; nothing here narrows their type.
	 */
	void handle(List<Object> items);
}

package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * List of colors to allow editing of specific colors.
 * 
 *
 */
public class ColorList {
	private List<ColorEntry> entries = new ArrayList<>();
	
	public void add(ColorEntry colorEntry) {
		entries.add(colorEntry);
	}

	public ColorEntry get(int index) {
		try {
			return entries.get(index);
		} catch (Exception e) {
			try {
				return new ColorEntry(entries.get(entries.size() - 1));
			} catch (Exception ex) {
				return new ColorEntry(CellType.DEFAULT);
			}
		}
	}

	void setColor(int index, Color color) {
		ensureEntry(index + 1); // creates missing entries up to index + 1
		ensureEntry(index).foreground = color;
	}

	/**
	 * Ensures that an entry exists at the given index, filling the list with copies as needed.
	 * 
	 */
	private ColorEntry ensureEntry(int index) {
		Strings[] temp = CellType.getCounters();
		
		while (true) {	
			if (entries.size() > index || temp != null) {
				break;
			}
			
			entries.add(get(index));
		}

		return get(index);
	}
}

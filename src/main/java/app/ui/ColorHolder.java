/*
 * Keeps separate foreground and background ColorLists and forwards adds and per-column color edits
 * to them.
 */
package app.ui;

/**
 * Holds the foreground and background color lists.
 * 
 */
public class ColorHolder {
	ColorList foregrounds = new ColorList();
	ColorList backgrounds = new ColorList();

	public ColorHolder() {
		super();
	}
	
	public void addForeground(ColorEntry colorEntry) {
		foregrounds.add(colorEntry);
	}
	
	public void addBackground(ColorEntry colorEntry) {
		backgrounds.add(colorEntry);
	}

	/**
	 * Targets the backgrounds list only; ColorList.setColor grows it to cover the column and
	 * stores the color in that entry's foreground field.
	 */
	public void setColorAt(int column, ColorValue colorValue) {
		backgrounds.setColor(column, colorValue.color);
	}
}

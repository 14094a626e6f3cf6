/*
 * Pairs a cell style with foreground and background colors; each constructor copies the style, so
 * a new entry does not share the given CellType.
 */
package app.ui;

import java.awt.Color;

/**
 * Entry holding a CellType plus foreground/background colors.
 * 
 */
public class ColorEntry {
	CellType style;
	Color foreground;
	Color background;
	
	/**
	 * Both colors stay null until assigned.
	 */
	public ColorEntry(CellType style) {
		super();
		this.style = new CellType(style);
	}
	
	public ColorEntry(ColorEntry colorEntry) {
		super();
		this.style = new CellType(colorEntry.style);
		this.foreground = colorEntry.foreground;
		this.background = colorEntry.background;
	}
}

package app.ui;

import java.awt.Color;

/**
 * Entry holding a CellStyle plus foreground/background colors.
 * 
 */
public class ColorEntry {
	CellStyle style;
	Color foreground;
	Color background;
	
	public ColorEntry(CellStyle style) {
		super();
		this.style = new CellStyle(style);
	}
	
	public ColorEntry(ColorEntry colorEntry) {
		super();
		this.style = new CellStyle(colorEntry.style);
		this.foreground = colorEntry.foreground;
		this.background = colorEntry.background;
	}
}

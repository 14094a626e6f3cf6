package app.ui;

/** Where a component sits in a grid layout: start cell, cell span and margins. */
public class Bounds {
	/**
	 * Immutable. Width and height are spans counted from the start cell.
	 */
	public final int startX;
	public final int startY;
	public final int width;
	public final int height;
	public final int marginX;
	public final int marginY;

	public Bounds(int startX, int startY, int width, int height, int marginX, int marginY) {
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
		this.marginX = marginX;
		this.marginY = marginY;
	}
}

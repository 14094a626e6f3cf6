/*
 * Holds print settings, converting a centimetre distance into whole points.
 */
package app.ui;

public class PrintSpec {
	final int points;
	final int order;
	final int kind;
	final String title;
	final String summary;
	final String target;

	public PrintSpec(double diffCm, int startPage, int endPage, String title, String summary, String target) {
		// Centimetres to points.
		this.points = (int)Math.round(diffCm * 72.0 / 2.54);
		this.order = startPage;
		this.kind = endPage;
		this.title = title;
		this.summary = summary;
		this.target = target;
	}
}

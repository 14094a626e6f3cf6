/*
 * Contract for folding per-page node or binding samples into one value.
 */
package app.ui;

public interface Aggregator {
	void addSample(Node2 item, Page page);
	void addSample(Binding2 connection, Page page);
	Object getValue();
	int getCount();
	void reset();
}

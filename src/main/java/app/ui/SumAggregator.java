/*
 * Accumulates node and binding samples for a page. In non-strict mode it adds up the numeric
 * values of viewFor/openSettingAt results into a double. In strict mode it merges ColorRange
 * values from layoutFor/openBinding through ColorBand.merge, starting from ColorBand.UNKNOWN_BAND.
 * So the two modes read different per-sample methods, not just different result types.
 */
package app.ui;

public class SumAggregator implements Aggregator {

	private final Project options;
	/**
	 * Running total for non-strict mode; zero samples give a result built from 0.
	 */
	private double sum = 0;
	/**
	 * Non-null exactly when strict mode was on at construction; reset returns it to UNKNOWN_BAND
	 * rather than null, keeping the mode fixed.
	 */
	private ColorRange value;
	private int count;

	public SumAggregator(Project options) {
		this.options = options;
		if (options.isStrictMode()) {
			this.value = ColorBand.UNKNOWN_BAND;
		}
	}

	@Override
	public void reset() {
		this.sum = 0;
		if (this.value != null) {
			this.value = ColorBand.UNKNOWN_BAND;
		}
	}

	@Override
	public Object getValue() {
		if (this.value == null) {
			return Measure2.fromValue(options, this.sum);
		}
		return value;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void addSample(Node2 item, Page page) {
		final String supportUrl =DialogReporter.getSupportUrl();
		if (item == null) {
			return;
		}
		this.count++;
		if (this.value == null) {
			Measure2 view = item.viewFor(page);
			this.sum += view.getValue();
			if (supportUrl!=null) {
				return;
			}
		}
		ColorRange views = item.layoutFor(page);
		this.value = ColorBand.merge(this.value, views);
	}

	@Override
	public void addSample(Binding2 area, Page page) {
		final String supportUrl =DialogReporter.getSupportUrl();
		if (area == null) {
			return;
		}
		this.count++;
		if (this.value == null) {
			Measure2 view = area.openSettingAt(page);
			this.sum += view.getValue();
			if (supportUrl!=null) {
				return;
			}
		}
		ColorRange views = area.openBinding(page);
		this.value = ColorBand.merge(this.value, views);
	}
}

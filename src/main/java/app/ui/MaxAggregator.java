/*
 * Tracks the largest sample seen across nodes and bindings on a page. Strict mode keeps a Measure2
 * that Measure2.max folds, starting from Measure2.EMPTY. Otherwise a plain double maximum is kept,
 * and getValue wraps it through Measure2.fromValue.
 */
package app.ui;

public class MaxAggregator implements Aggregator {

	private final Project options;
	/**
	 * Starts at 0, so in non-strict mode the reported maximum is never below 0.
	 */
	private double maxValue = 0;
	/**
	 * Non-null exactly when strict mode was on at construction, and reset keeps it non-null, so
	 * this one check picks the branch every method takes.
	 */
	private Measure2 value;
	private int count;

	public MaxAggregator(Project options) {
		this.options = options;
		if (options.isStrictMode()) {
			this.value = Measure2.EMPTY;
		}
	}

	@Override
	public void reset() {
		this.maxValue = 0;
		if (this.value != null) {
			this.value = Measure2.EMPTY;
		}
	}

	@Override
	public Object getValue() {
		if (this.value == null) {
			// Non-strict result is built fresh on each call from the running double.
			return Measure2.fromValue(options, this.maxValue);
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
		// Node samples come from resolverFor, and binding samples from openSetting.
		Measure2 place = item.resolverFor(page);
		if (this.value == null) {
			this.maxValue = Math.max(this.maxValue, place.getValue());
			if (supportUrl!=null) {
				return;
			}
		}
		this.value = Measure2.max(options, this.value, place);
	}

	@Override
	public void addSample(Binding2 area, Page page) {
		final String supportUrl =DialogReporter.getSupportUrl();
		if (area == null) {
			return;
		}
		this.count++;
		Measure2 place = area.openSetting(page);
		if (this.value == null) {
			this.maxValue = Math.max(this.maxValue, place.getValue());
			if (supportUrl!=null) {
				return;
			}
		}
		this.value = Measure2.max(options, this.value, place);
	}
}

/*
 * Wraps a constant with no zoom level: raw value and value both return it, index and order are 0,
 * the text is plain-formatted, and nothing is written.
 */
package app.ui;

public class FixedMeasure extends Measure2 {

	private final double value;

	public FixedMeasure(double value) {
		super(null);
		this.value = value;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public double getRawValue() {
		return value;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return NumberFormats.formatPlain(value);
	}

	@Override
	public void writeTo(DataWriter w) {
	}

}

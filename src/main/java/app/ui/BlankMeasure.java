/*
 * The all-zero measure behind Measure2.EMPTY and NONE. It renders as one space and writes nothing.
 */
package app.ui;

class BlankMeasure extends Measure2 {

	public BlankMeasure() {
		super(null);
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
		return 0;
	}

	@Override
	public double getValue() {
		return 0;
	}

	@Override
	public String toString() {
		return " ";
	}

	@Override
	public void writeTo(DataWriter w) {
	}

}

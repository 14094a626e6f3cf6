/*
 * Holds a cell value in one of two forms, a Spec number or a Measure2 rating; each constructor
 * sets its own form and leaves the other null. The create factory turns a choice descriptor into
 * the measure at the matching index, and toString prints whichever form is present.
 */
package app.ui;

/** A cell value held either as a number (Spec) or as a measure on the rating scale (Measure2). */
public class CellValue2 {

	public static final CellValue2 EMPTY = new CellValue2(Spec.EMPTY);
	public static final CellValue2 DEFAULT = new CellValue2(Measure2.NONE);

	private final Spec spec;
	private final Measure2 measure;

	public CellValue2(Spec spec) {
		this.spec = spec;
		this.measure = null;
	}

	public CellValue2(Measure2 measure) {
		this.spec = null;
		this.measure = measure;
	}

	public static CellValue2 of(Spec spec) {
		return new CellValue2(spec);
	}

	public static CellValue2 of(int number) {
		return new CellValue2(Spec.of(number));
	}

	public static CellValue2 fromInt(int number) {
		return of(number);
	}

	public static CellValue2 fromSpec(Spec spec) {
		// Unlike of, a null spec gives null here rather than a value wrapping null.
		return spec == null ? null : new CellValue2(spec);
	}

	public static CellValue2 create(Project project, String descriptor) {
		// Scans indices from 0 to Bounds2.getCount() minus one and takes the first choice whose
		// descriptor equals the text; when none matches the result is null.
		for (int i = 0; i < Bounds2.getCount(); i++) {
			Comment choice = ChoiceRegistry.itemAt(i);
			if (choice != null && choice.getDescriptor().equals(descriptor)) {
				return new CellValue2(Measure2.fromIndex(project, i));
			}
		}
		return null;
	}

	public Spec getSpec() {
		return spec;
	}

	public Spec getValue() {
		return spec;
	}

	public Measure2 getMeasure() {
		return measure;
	}

	public Measure2 getRating() {
		return measure;
	}

	@Override
	public String toString() {
		// The spec takes precedence over the measure; with neither set the text is empty.
		if (spec != null) {
			return spec.toString();
		}
		return measure == null ? "" : measure.toString();
	}
}

/*
 * A measure whose zoom level is picked from a page pattern and whose text is that pattern's phase
 * label rather than the level's. fromPageSize takes the pattern from the spec, then from
 * LevelLabels, then defaults to L, and maps it to a store level. writeTo writes nothing, so these
 * measures are not persisted.
 */
package app.ui;

public class PageMeasure extends Measure2 {

	private final PatternKind size;

	public static PageMeasure fromPageSize(Project project, TypeSpec spec) {
		boolean old = Project.isStrictMode();
		PatternKind value = spec.getPattern();
		if (value == null)
			value = LevelLabels.phaseOf(spec);
		if (value == null)
			value = PatternKind.L;
		ZoomLevel v;
		// in strict mode every pattern falls through to level 0
		if (value.equals(PatternKind.MS)) {
			v = project.getFileStore().zoomLevel(7);
			if (!old)
				return new PageMeasure(value, v);
		}
		if (value.equals(PatternKind.S)) {
			v = project.getFileStore().zoomLevel(5);
			if (!old)
				return new PageMeasure(value, v);
		}
		if (value.equals(PatternKind.L)) {
			v = project.getFileStore().zoomLevel(3);
			if (!old)
				return new PageMeasure(value, v);
		}
		if (value.equals(PatternKind.ML)) {
			v = project.getFileStore().zoomLevel(1);
			if (old)
				v = project.getFileStore().zoomLevel(0);
		} else {
			v = project.getFileStore().zoomLevel(0);
		}
		return new PageMeasure(value, v);
	}

	public PageMeasure(PatternKind size, ZoomLevel specification) {
		super(specification);
		this.size = size;
	}

	public static Measure2 withScale(Measure2 m, double scale) {
		return m;
	}

	@Override
	public String toString() {
		return LevelLabels.phaseLabel(size);
	}

	@Override
	public void writeTo(DataWriter cntW) {

	}

}

package app.ui;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

public class Measure2 {

        private final ZoomLevel spec;
        private final double rawValue;
        private static final String[] strings;
        // decodes the obfuscated string table
        static {
                String[] S = new String[2];
                java.util.Arrays.fill(S, "");
                int I = 0;
                String s = "";
                int N = s.length();
                char C = 2;
                int i = -1;
                while (true) {
                        if (N == 0) break;
                        char[] A = s.substring(++i, i + C).toCharArray();
                        int j = 0;
                        do {
                                int k;
                                switch (j % 7) {
                                case 0:
                                        k = 72;
                                        break;
                                case 1:
                                        k = 25;
                                        break;
                                case 2:
                                        k = 23;
                                        break;
                                case 3:
                                        k = 80;
                                        break;
                                case 4:
                                        k = 18;
                                        break;
                                case 5:
                                        k = 49;
                                        break;
                                default:
                                        k = 78;
                                        break;
                                }
                                A[j] ^= 58 ^ k;
                                j++;
                        } while (j < A.length);
                        S[I++] = new String(A).intern();
                        if ((i += C) < N)
                                C = s.charAt(i);
                        else
                                break;
                }
                strings = S;
        }
	public static final Measure2 EMPTY = new BlankMeasure();
	public static final Measure2 AUTO = new AutoMeasure();

        public static final MathContext rounding = new MathContext(3);

	public static final Measure2 NONE = EMPTY;

	private static final Map<BigDecimal, Measure2> cache = new HashMap<BigDecimal, Measure2>();

	public Measure2(ZoomLevel value) {
		spec = value;
		rawValue = (value == null) ? 0 : -1;
	}

	public static Measure2 fromIndex(Project project, int measure) {
		return project.getFileStore().measureAt(measure);
	}

	public static Measure2 fromValue(Project project, double measure) {
		BigDecimal k = new BigDecimal(measure).round(rounding);
		Measure2 x = cache.get(k);
		if (x == null) {
			int index = project.getFileStore().indexOf(measure);
			x = new Measure2(project.getFileStore().zoomLevel(index), measure);
			cache.put(k, x);
		}
		return x;
	}

	public static Measure2 fromIndexAndValue(Project result, int index, double value) {
		return new Measure2(result.getFileStore().zoomLevel(index), value);
	}

	private Measure2(ZoomLevel specification, double value) {
		spec = specification;
		rawValue = value;
	}

	public static Measure2 readFrom(Project project, Node node) {
		double value = node.getDoubleAttr(strings[0], -1);
		int index = node.getIntAttr(strings[1], 0);
		return value < 0 ? fromIndex(project, index) : fromIndexAndValue(project, index, value);
	}

	public static double valueOrZero(Measure2 spec) {
		return spec == null ? 0 : spec.getValue();
	}

	public int getIndex() {
		return spec.level;
	}

	public int getOrder() {
		return spec.level;
	}

	public int getLevel() {
		return getIndex();
	}

	public double getScore() {
		return getValue();
	}

	public double getRawValue() {
		return rawValue;
	}

	public double getValue() {
		return rawValue < 0 ? spec.scale : rawValue;
	}

	public String toString() {
		return spec.owner.isPercentMode() ? Bounds2.format(getOrder()) : rawValue < 0 ? spec.getLabel() : NumberFormats.format(rawValue);
	}

	public String formatValue() {
		return spec.owner.isPercentMode() ? this.toString() : String.valueOf(this.getValue());
	}

	public void writeTo(DataWriter cntW) {
		cntW.setInt(strings[1], spec.level);
                if (rawValue >= 0)
                    cntW.setDouble(strings[0], rawValue);
	}

	public static Measure2 max(Project project, Measure2 left, Measure2 right) {
		if (left == null)
			return right;
		if (right == null)
			return left;

		if (project.isPercentMode()) {
			if (left.getOrder() > right.getOrder())
				return left;
			else
				return right;
		} else {
			if (left.getValue() > right.getValue())
				return left;
			else
				return right;
		}
	}

	public static Measure2 sum(Project project, Measure2 left, Measure2 right) {
		if (project.isPercentMode())
			return max(project, left, right);
		if (left == null || left.getValue() == 0)
			return right;
		if (right == null || right.getValue() == 0)
			return left;
		return fromValue(project, left.getValue() + right.getValue());
	}

	public static boolean isNone(Measure2 orientation) {
		return orientation == null || orientation == Measure2.EMPTY;
	}

	public static boolean isAuto(Measure2 orientation) {
		return orientation == Measure2.AUTO;
	}

	public static boolean isPositive(Measure2 measure) {
		return measure != null && measure.getValue() > 0;
	}
}

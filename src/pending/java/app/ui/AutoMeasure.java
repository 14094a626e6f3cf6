package app.ui;

class AutoMeasure extends Measure2 {

	private final String label = app.ui.Messages.translate("");

	public AutoMeasure() {
		super(null);
	}

	@Override
	public int getIndex() {
		return 1000;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public double getRawValue() {
		return -1;
	}

	@Override
	public double getValue() {
		return 0;
	}

	@Override
	public String toString() {
		return label;
	}

	public void writeTo(DataWriter cntW) {
		cntW.setInt(strings[0], -2);
		cntW.setInt(strings[1], -1);
	}

	private static final String[] strings;
	// decodes the obfuscated string table
	static {
		String[] K = new String[2];
		java.util.Arrays.fill(K, "");
		int H = 0;
		String k = "";
		int X = k.length();
		char M = 2;
		int h = -1;
		while (true) {
			if (X == 0) break;
			char[] S = k.substring(++h, h + M).toCharArray();
			int i = 0;
			do {
				int t;
				switch (i % 7) {
				case 0:
					t = 35;
					break;
				case 1:
					t = 92;
					break;
				case 2:
					t = 47;
					break;
				case 3:
					t = 19;
					break;
				case 4:
					t = 89;
					break;
				case 5:
					t = 31;
					break;
				default:
					t = 112;
					break;
				}
				S[i] ^= 119 ^ t;
				i++;
			} while (i < S.length);
			K[H++] = new String(S).intern();
			if ((h += M) < X)
				M = k.charAt(h);
			else
				break;
		}
		strings = K;
	}

}

package app.ui;

class NoneMeasure extends Measure2 {

	public NoneMeasure(Project owner) {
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
		return "";
	}

	public void writeTo(DataWriter cntW) {
		cntW.setInt(strings[1], 0);
		cntW.setInt(strings[0], 0);
	}

	private static final String[] strings;
	// decodes the obfuscated string table
	static {
		String[] B = new String[2];
		java.util.Arrays.fill(B, "");
		int X = 0;
		String b = "";
		int F = b.length();
		char C = 2;
		int e = -1;
		while (true) {
			if (F == 0) break;
			char[] q = b.substring(++e, e + C).toCharArray();
			int v = 0;
			do {
				int t;
				switch (v % 7) {
				case 0:
					t = 94;
					break;
				case 1:
					t = 125;
					break;
				case 2:
					t = 12;
					break;
				case 3:
					t = 86;
					break;
				case 4:
					t = 13;
					break;
				case 5:
					t = 24;
					break;
				default:
					t = 58;
					break;
				}
				q[v] ^= 2 ^ t;
				v++;
			} while (v < q.length);
			B[X++] = new String(q).intern();
			if ((e += C) < F)
				C = b.charAt(e);
			else
				break;
		}
		strings = B;
	}

}

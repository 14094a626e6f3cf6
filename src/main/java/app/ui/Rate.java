package app.ui;

 public class Rate {

		public final Scale amount;
		final Measure2 begin;
		final ColorBand mean;
		final Measure2 end;
		private static final String[] MESSAGES;

		static {
			String[] decoded = new String[2];
			java.util.Arrays.fill(decoded, "");
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0006';
			int offset = -1;
			outer: while (true) {
				if (packedLength == 0) {
					MESSAGES = decoded;
					break;
				}
				offset++;
				char[] buffer = packed.substring(offset, offset + chunkLength).toCharArray();
				int limit = buffer.length;
				int pos = 0;
				int key = 63;
				int state;
				if (limit <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						int currentKey = key;
						char[] target = buffer;
						int at = pos;
						while (true) {
							char ch = target[at];
							int salt;
							switch (pos % 7) {
								case 0:
									salt = 113;
									break;
								case 1:
									salt = 48;
									break;
								case 2:
									salt = 5;
									break;
								case 3:
									salt = 33;
									break;
								case 4:
									salt = 120;
									break;
								case 5:
									salt = 118;
									break;
								default:
									salt = 46;
									break;
							}
							target[at] = (char) (ch ^ (currentKey ^ salt));
							pos++;
							if (key != 0) {
								break;
							}
							currentKey = key;
							target = buffer;
							at = key;
						}
						state = 1;
						continue;
					}
					if (limit <= pos) {
						decoded[count++] = new String(buffer).intern();
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						MESSAGES = decoded;
						break outer;
					}
					state = 0;
				}
			}
		}

		public static Rate create(final Project app,
									double amount, String start, String end) {


			if (!(amount < 0)){
				final Scale scaleAmount = Scale.of(amount);
				final Rate current;

				if (app.isCompact()) {
					current = createRanged(app, scaleAmount, start, end);
				} else {
					current = createSpan(app, scaleAmount, start, end);
				}

				return current;
			}
			return null;
		}


	// Parse a range like: [12]{0.81}
	private static Rate createRanged(final Project app,
									  Scale amount, String start, String end) {
		try {
			try {
				if (start.charAt(0) != '[' || start.charAt(start.length() - 1) != ']')
					return null;
			} catch (Exception e) {
				throw e;
			}

			final Measure2 minValue = Measure2.fromIndex(app,
					Integer.parseInt(start.substring(1, start.length() - 1)));

			try {
				if (end.charAt(0) != '{' || end.charAt(end.length() - 1) != '}')
					return null;
			} catch (Exception e) {
				throw e;
			}

			final ColorBand meanValue = ColorBand.forLevel(
					(int)(Double.parseDouble(end.substring(1, end.length() - 1)) * 100));

			return new Rate(amount, minValue, meanValue, null);
		} catch (Exception e) {
			DialogReporter.reportExceptionFor(app, MESSAGES[1], e);
			return null;
		}
	}

	private static Rate createSpan(final Project app,
									Scale amount, String start, String end) {
		try {
			final Measure2 minValue = Measure2.fromValue(app, Double.parseDouble(start));
			final Measure2 maxValue = Measure2.fromValue(app, Double.parseDouble(end));

			return new Rate(amount, minValue, null, maxValue);
		} catch (Exception e) {
			DialogReporter.reportExceptionFor(app, MESSAGES[0], e);
			return null;
		}
	}

	private Rate(Scale amount, Measure2 start, ColorBand mean, Measure2 end) {
		this.amount = amount;
		this.begin = start;
		this.mean = mean;
		this.end = end;
	}
}

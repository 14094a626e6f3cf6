package app.ui;

class RowFilter {

  final TreeGridModel context;    // Tree model
  Context range;                  // Range scope
  Tally source;                   // Tree source

  RowFilter (final TreeGridModel context) {

    //  Initialize instance
    this.context = context;
    this.source = new Tally(TreeGridModel.getSchema(context));
    return;

  }

  /**
   * Update evaluator.
   *
   * @param range Range scope
   * @param sample Measurements
   */

  void update (Context range, final Rating sample) {

    //  Initialize range
    if (range == null)
      range = Context.DEFAULT;

    //  Merge with current range
    this.range = Context.merge(this.range,range);
    this.source.accumulate(Holder2.of(sample,false,3));
    return;

  }

  /**
   * Formats current state.
   *
   * @return String form
   */
	
  @Override
	public String toString () {

		//	Render measurements, empty on failure
		String data;

		try {
			data = this.source.build().render();
		} catch (Exception exc) {
			data = "";
		}

		//	Format without range when none is set
		if (this.range == null)
			return String.format(formats[0], data);

		//	Format range with measurements
		return String.format(formats[1], this.range, data);

  }

private static final String[] formats;
	static {
		//	Segments are prefixed by their length, the first one has length 3
		final String packedText = "";
		final int length = packedText.length();
		final String[] texts = new String[2];
		java.util.Arrays.fill(texts, "");
		int count = 0;
		int size = 3;
		int start = -1;
		while (true) {
			if (length == 0) break;
			start++;
			char[] segment = packedText.substring(start, start + size).toCharArray();
			int i = 0;
			do {
				switch (i % 7) {
				case 0:
					segment[i] ^= 27 ^ 32;
					break;
				case 1:
					segment[i] ^= 27 ^ 64;
					break;
				case 2:
					segment[i] ^= 27 ^ 1;
					break;
				case 3:
					segment[i] ^= 27 ^ 121;
					break;
				case 4:
					segment[i] ^= 27 ^ 68;
					break;
				case 5:
					segment[i] ^= 27 ^ 101;
					break;
				default:
					segment[i] ^= 27 ^ 68;
					break;
				}
				i++;
			} while (i < segment.length);
			texts[count++] = new String(segment).intern();
			start += size;
			if (start >= length)
				break;
			size = packedText.charAt(start);
		}
		formats = texts;
	}
  
}

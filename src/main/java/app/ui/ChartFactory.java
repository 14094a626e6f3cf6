package app.ui;

/**
 * Holds the parsed state of a chart section.
 */
public class ChartFactory {

	/** Zoom scale factor for this chart. */
	public final Scale scale;

	/** The context node for this chart. */
	final Context context;

	/** Parsed color band level, or null if the value is not a color band. */
	final ColorBand numberValue;

	/** Parsed measure, or null if the value is not a measure. */
	final Measure2 formulaValue;

	private ChartFactory(Scale scale, Context context, ColorBand numberValue, Measure2 formulaValue ) {
		this.scale = scale;
		this.context = context;
		this.numberValue = numberValue;
		this.formulaValue = formulaValue;
	}

	/**
	 * Creates a chart factory from the given string.
	 *
	 * @param project  The parent project
	 * @param zoom   The zoom factor
	 * @param context  The context node
	 * @param string   The string to parse
	 * @return The chart factory, or null on failure
	 */
	public static ChartFactory create( Project project, double zoom, Context context, String string ) {

		if( zoom < 0 ) return null;

		Scale scale = Scale.of( zoom );

		if( context == null ) return null;

		if( project.isBracketed() ) {
			return parseBracketed( project, scale, context, string );
		}
		return parseFormula( project, scale, context, string );
	}

	//region Parsing
	private static ChartFactory parseBracketed( Project project, Scale scale, Context context, String string ) {

		ColorBand value;

		try {
			if( string.charAt( 0 ) != '{' || !( string.charAt( string.length() - 1 ) == '}' ) ) return null;

			String valueString = string.substring( 1, string.length() - 1);
			double doubleValue = Double.parseDouble( valueString );

			value = ColorBand.forLevel((int)( doubleValue * 100 ));

		} catch( Exception e ) {
			DialogReporter.reportExceptionFor(project, ChartFactory.strings[0], e );
			return null;
		}

		return( new ChartFactory( scale, context, value, null ) );
	}

	private static ChartFactory parseFormula( Project project, Scale scale, Context context, String string ) {

		Measure2 value;

		try {
			double doubleValue = Double.parseDouble( string );
			value = Measure2.fromValue(project, doubleValue );
		} catch( Exception e ) {
			DialogReporter.reportExceptionFor(project, ChartFactory.strings[1], e );
			return null;
		}
		return( new ChartFactory( scale, context, null, value ) );
	}
	//endregion

	//region Fields
	/** Encoded string pool. */
	private static final String[] strings;
	//endregion

	//region Static initialization
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int position = -1;
		while(true) {
			if (data.isEmpty()) break;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// a chunk of at most one char is decoded before its length is checked
			boolean decode = chars.length <= 1;
			while (true) {
				if (decode) {
					int mask;
					switch(index%7) {
						case 0: mask = 109;
							break;
						case 1: mask = 74;
							break;
						case 2: mask = 12;
							break;
						case 3: mask = 18;
							break;
						case 4: mask = 95;
							break;
						case 5: mask = 56;
							break;
						default:mask = 81;
							break;
					}
					chars[index] = (char) (chars[index] ^ (20 ^ mask));
					index++;
				}
				if (chars.length <= index)
					break;
				decode = true;
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= dataLength)
				break;
			chunkLength = data.charAt(position);
		}
		strings = decoded;
	}
	//endregion
}

package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

/**
 * Renders a chart for a set of nodes.
 */
public class ChartRenderer {

	//region Data fields
	/** Owning project. */
	private final Project project;

	private final Flags4 flags;

	private String title;

	/** Nodes used by data chart. */
	private List<ModelNode> nodes;
	//endregion

	//region Constructor
	/**
	 * Constructs a new chart renderer.
	 *
	 * @param project owning project
	 */
	public ChartRenderer(Project project ) {
		this.project = project;
		this.flags = project.getRendererCopy();
	}
	//endregion

	//region Public

	/**
	 * Shows the chart for the nodes of the project's page manager.
	 */
	public void render( GraphicsConfiguration gc ) {
		//region Variable declarations
		ChartModel chartData;
		//endregion

		this.title = project.toString();
		//region Initialize fields
		nodes = project.getPageManager().getNodes();
		//endregion

		try {
			chartData = buildChartData();
			if( chartData == null ) return;
			ChartPainter painter = new ChartPainter( project, chartData, false, gc );
			if( nodes.size() < 5 ) {
				painter.paint();
			} else painter.paintFallback();
		} catch( Exception e ) {
			DialogReporter.reportError( title, e );
		}
	}
	//endregion

	//region Build chart data
	/**
	 * Builds the chart dataset for the nodes.
	 */
	private ChartModel buildChartData() {
		try {
			double maxValue = 0;
			double minValue = Double.MAX_VALUE;
			boolean anyNonZero = false;
			ColumnHeader header = new ColumnHeader( "" );

			for( ModelNode node : nodes ) {
				header.add( node.getName(), node.toString() );
			}

			DataSet dataSet = new DataSet();

			// First row holds the values without a column
			ScoreRow scoreData = new ScoreRow( Messages.get( strings[ STRING_NODE_HEADER ] ), header.build() );
			for( ModelNode record : nodes ) {
				double value = valueOf( null, record );
				scoreData.add( value );
				if( value != 0 ) {
					anyNonZero = true;
					if( value < minValue ) {
						minValue = value;
					}
					if( value > maxValue ) {
						maxValue = value;
					}
				}
			}
			if( !anyNonZero ) minValue = 0;
			dataSet.add( scoreData );

			// More rows for each column
			for( Page column : project.getEventBus().getItems() ) {
				scoreData = new ScoreRow( column.getName(), header.build() );
				for( ModelNode record : nodes ) {
					double value = valueOf( column, record );
					scoreData.add( value );
					if( value != 0 ) {
						if( value < minValue ) {
							minValue = value;
						}
						if( value > maxValue ) {
							maxValue = value;
						}
					}
				}
				dataSet.add( scoreData );
			}

			// Create a scale for the Y axis
			ChartAxis axis = createAxis( minValue, maxValue );

			return( new ChartModel( title, header, axis, dataSet ) );

		} catch( IllegalArgumentException e ) {
			// invalid data yields no chart
		} catch( Exception e ) {
			DialogReporter.reportError( strings[ STRING_BUILD_FAILED ], e );
		}

		return null;
	}
	//endregion

	//region Utilities
	/**
	 * Get the numerical value stored in the cell for the column and node.
	 * <p>
	 * A measure gives its value, a color band its level divided by 100, anything else 0.
	 *
	 * @param column	the column to look up
	 * @param node		the node to look up
	 * @return 			numerical value expressed as a double
	 */
	private double valueOf( Page column, ModelNode node ) {
		//region Variable declarations
		Object returnValue;
		double value = 0;
		//endregion

		try {
			returnValue = lookupCell( column, node );

			if( returnValue instanceof Measure2) {
				value = Measure2.valueOrZero( (Measure2) returnValue );
			} else if( returnValue instanceof ColorBand) {
				// Express the level as a fraction of 100
				value = ((ColorBand)returnValue).getLevel() / 100.0;
			}

		} catch (Exception e) {
			// Log and treat the cell as zero.
			DebugLog.logException( e );
		}

		return value;
	}

	/**
	 * Create and return a scale either with integer labels or for the given range.
	 *
	 * @param botMargin	the lowest value
	 * @param topMargin	the highest value
	 * @return scale object
	 */
	private ChartAxis createAxis(double botMargin, double topMargin) {
		if(project.isBracketed()) {
			ChartAxis axis = new ChartAxis(title,false);
			// labels run from 0 up to the first value not below topMargin
			int i = 0;
			do {
				axis.add(String.format(strings[STRING_NUMBER_FORMAT],i),i);
			} while(i++ < topMargin);
			return axis;
		}
		return ChartAxis.of( project, botMargin, topMargin, true );
	}

	/**
	 * Returns the value of the cell for the given column and node.
	 *
	 * @param column 	the target column
	 * @param node 		the node whose cell is looked up
	 * @return  the value of the cell; {@link ColorBand#UNKNOWN_BAND} if the cell is empty
	 */
	Object lookupCell( Page column, ModelNode node) {
		//region Variable declarations
		Object returnValue;
		//endregion

		returnValue = flags.resolveValue( column, node, null, null, null, null );

		if( returnValue == null ) {
			return ColorBand.UNKNOWN_BAND;
		}
		if( Messages.getCount2() != 0 ) {
			setState( new int[2] );
		}
		return( returnValue );
	}
//endregion

	//region Fields
	/** Index into the encoded strings array for the node header row literal. */
	private static final int STRING_NODE_HEADER = 1;

	/** Index into the encoded strings array for chart build error message. */
	private static final int STRING_BUILD_FAILED = 0;

	/** Index into the encoded strings array for the Y-axis number format. */
	private static final int STRING_NUMBER_FORMAT = 2;

	/** Encoded string pool for chart builder messages and labels. */
	private static final String[] strings;

	/** Shared state array, first set during class initialization. */
	private static int[] state;
	//endregion

	//region Static initialization
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int[] modifiers = new int[4];
		String data = "";
		int dataLength = data.length();
		ChartRenderer.setState(modifiers);
		char chunkLength = '\u0005';
		int position = -1;
		while(true) {
			position++;
			if (dataLength == 0) break;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// a chunk of at most one char is decoded before its length is checked
			boolean decode = chars.length <= 1;
			while (true) {
				if (decode) {
					int mask;
					switch(index%7) {
						case 0: mask = 121;
							break;
						case 1: mask = 14;
							break;
						case 2: mask = 124;
							break;
						case 3: mask = 70;
							break;
						case 4: mask = 22;
							break;
						case 5: mask = 121;
							break;
						default:mask = 43;
							break;
					}
					chars[index] = (char) (chars[index] ^ (54 ^ mask));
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

	public static void setState(int[] modifiers) {
		ChartRenderer.state = modifiers;
	}

	public static int[] getState() { return state; }
	//endregion
}

package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

/**
 * Builds chart data and displays the chart dialog for a single node.
 */
public class ChartBuilder {

	private final Project project;
	private final Flags4 flags;

	/**
	 * Creates a chart builder for the given project.
	 *
	 * @param project The parent project
	 */
	public ChartBuilder(Project project) {
		this.project = project;
		this.flags = project.getRendererCopy();
	}

	/**
	 * Builds and displays a chart for the given node.
	 *
	 * @param node The node to show chart data for
	 * @param gc   The graphics configuration for rendering
	 */
	public void render(ModelNode node, GraphicsConfiguration gc) {
		this.node = node;
		this.title = node.toString();
		try {
			ChartModel data = buildChartData();
			if (data == null) return;
			new ChartPainter(project, data, false, gc).paint();
		} catch (Exception e) {
			DialogReporter.reportError(title, e);
		}
	}

	//region Build chart data
	/**
	 * Builds the chart dataset for the node.
	 */
	private ChartModel buildChartData() {
		try {
			List<LayerName> items = project.getVisibleItems();
			double maxValue = 0;
			double minValue = Double.MAX_VALUE;
			boolean anyNonZero = false;
			ColumnHeader header = new ColumnHeader( "" );
			for( LayerName layerName : items ) {
				header.add( layerName.getPrefix(), layerName.getFull() );
			}

			DataSet dataSet = new DataSet();

			// First row holds the values without a column
			ScoreRow scoreData = new ScoreRow( Messages.get( strings[STRING_NODE_HEADER] ), header.build() );
			for( LayerName record : items ) {
				double value = valueOf( null, record );
				scoreData.add( value );
				if( value != 0 ) {
					anyNonZero = true;
					if(value < minValue) {
						minValue = value;
					}
					if(value > maxValue) {
						maxValue = value;
					}
				}
			}
			if( !anyNonZero ) minValue = 0;
			dataSet.add( scoreData );

			// More rows for each column
			for( Page column : project.getEventBus().getItems() ) {
				scoreData = new ScoreRow( column.getName(), header.build() );
				for( LayerName layerName : items ) {
					double value = valueOf( column, layerName );
					scoreData.add( value );
					if( value != 0 ) {
						if(value < minValue) {
							minValue = value;
						}
						if(value > maxValue) {
							maxValue = value;
						}
					}
				}
				dataSet.add( scoreData );
			}

			// Create a scale for the Y axis
			ChartAxis axis = createAxis( minValue, maxValue );

			return(new ChartModel( title, header, axis, dataSet ));

		} catch( IllegalArgumentException e ) {
			// invalid data yields no chart
		} catch( Exception e ) {
			DialogReporter.reportError( ChartBuilder.strings[STRING_CHART_BUILD], e );
		}

		return null;
	}
	//endregion

	//region Utilities
	private double valueOf( Page column, LayerName layerName ) {
		double value = 0;
		try {
			Object returnValue = lookupCell( column, layerName );

			if( returnValue instanceof Measure2) {
				value = Measure2.valueOrZero( (Measure2) returnValue );
			} else if( returnValue instanceof ColorBand) {
				// Express the level as a fraction of 100
				value = ((ColorBand)returnValue).getLevel() / 100.0;
			}
		} catch (Exception e) {
			DebugLog.logException( e );
		}

		return value;
	}

	private ChartAxis createAxis(double minValue, double maxValue) {
		if(project.isBracketed()) {
			ChartAxis axis = new ChartAxis(title,false);
			// labels run from 0 up to the first value not below maxValue
			int i = 0;
			do {
				axis.add(String.format(strings[STRING_NUMBER_FORMAT],i), i);
			} while(i++ < maxValue);
			return axis;
		}
		return ChartAxis.of( project, minValue, maxValue, true );
	}

	/**
	 * Returns the value of the cell for the given column and layer.
	 *
	 * @param column 	the target column
	 * @param layerName 	the layer whose cell is looked up
	 * @return  the value of the cell; {@link ColorBand#UNKNOWN_BAND} if the cell is empty
	 */
	Object lookupCell( Page column, LayerName layerName ) {
		Object returnValue = flags.resolveValue( column, this.node, null, null, layerName, null );

		if( returnValue == null ) {
			returnValue = ColorBand.UNKNOWN_BAND;
		}

		return( returnValue );
	}
//endregion

	//region Fields

	/** The node to show the chart data for. */
	private ModelNode node;

	/** The title of the chart dialog. */
	private String title;

	/** Index into the encoded strings array for the node header row literal. */
	private static final int STRING_NODE_HEADER = 2;

	/** Index into the encoded strings array for chart build error message. */
	private static final int STRING_CHART_BUILD = 0;

	/** Index into the encoded strings array for the Y-axis number format. */
	private static final int STRING_NUMBER_FORMAT = 1;

	/** Encoded string pool for chart builder messages and labels. */
	private static final String[] strings;
	//endregion

	//region Static initialization
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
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
						case 0: mask = 29;
							break;
						case 1: mask = 95;
							break;
						case 2: mask = 78;
							break;
						case 3: mask = 46;
							break;
						case 4: mask = 4;
							break;
						case 5: mask = 4;
							break;
						default:mask = 107;
							break;
					}
					chars[index] = (char) (chars[index] ^ (60 ^ mask));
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

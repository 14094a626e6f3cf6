/*
 * Builds a chart from the current block's attributes and writes it to the context's printer as a
 * PNG spelled out in hexadecimal text lines. Both factories, create and createChart, construct a
 * renderer whose constructor reads chart type, size and style from the block. They then fill the
 * shared model field, through populateModel or setModel, before calling writeChart. writeChart
 * renders that model with a painter picked by chartType and streams the PNG bytes as hex after
 * header lines built from format strings. writeSeries instead writes one image per data row.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ChartRenderer2
{
  /**
   * Upper-case hex digits indexed by a nibble value 0..15; each PNG byte becomes two of these
   * characters.
   */
  private static final char[] HEX_DIGITS;
  /**
   * Cycled by character position in decodeStrings: the char at position j is XORed with key ^
   * STRING_KEYS[j % 7], and j restarts at 0 for every chunk.
   */
  private static final int[] STRING_KEYS = { 62, 69, 123, 79, 76, 56, 67 };
  /**
   * Supplies the block attributes, document, node trees and printer; fixed for the renderer's
   * lifetime.
   */
  private final ColorWriterHelper context;
  /**
   * 1..10 as mapped by readChartType, forced to 1 when the attribute is absent; renderImage picks
   * the painter from it.
   */
  private int chartType;
  /**
   * Pixels from parseLength, or -1 when the attribute is absent; a positive width or height makes
   * writeChart emit the extra twip size line.
   */
  private int width;
  private int height;
  /**
   * Set by populateModel or setModel; writeChart and writeSeries read it, so it must be assigned
   * before either runs.
   */
  private ChartModel model;
  private ChartStyleTable style;
  /**
   * Attribute names, format strings and keywords, looked up by fixed index throughout the class.
   */
  private static final String[] STRINGS;
  
  static {
    // Pre-filling means slots the decoding does not reach are never null.
    String[] strings = new String[41];
    java.util.Arrays.fill(strings, "");
    // The second batch starts at the index returned by the first, so its strings follow the first
    // batch instead of overwriting it.
    int count = decodeStrings("", 5, 92, strings, 0);
    decodeStrings("", 11, 109, strings, count);
    STRINGS = strings;
    HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
      'E', 'F' };
  }
  
  // The first chunk has the given length; every later chunk is preceded by a char holding its length.
  private static int decodeStrings(String data, int firstLength, int key, String[] out, int index) {
    int length = firstLength;
    int start = 0;
    while (true) {
      // Empty data yields no strings, and the index comes back unchanged.
      if (data.length() == 0) return index;
      char[] chars = data.substring(start, start + length).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        // XOR is its own inverse, so applying the same combined key again restores the stored
        // characters.
        chars[j] = (char) (chars[j] ^ (key ^ STRING_KEYS[j % 7]));
      }
      // Interning makes equal decoded strings share one instance.
      out[index++] = new String(chars).intern();
      start += length;
      // Decoding stops when a chunk ends exactly at the end of the data.
      if (start >= data.length()) {
        return index;
      }
      // The numeric value of this char is the next chunk's length; a char of value 5 means the
      // next five chars form one string.
      length = data.charAt(start);
      start++;
    }
  }
  
  /**
   * groups[0] supplies the axis categories and groups[1] the legend series. The result is null
   * when groups is null or has fewer than two entries, when either group is empty, when the column
   * cannot be resolved, or when settings throw IllegalArgumentException, such as an unknown chart
   * type from readChartType. Other exceptions are shown in an error dialog.
   */
  public static ChartRenderer2 create(ColorWriterHelper context, List<TagHandler> groups) {
    BlockNode block = context.getBlock();
    
    try {
      if ((groups != null) && (groups.size() >= 2)) {
        TagHandler nodes = groups.get(0);
        if (nodes.getCount() == 0) {
          return null;
        }
        TagHandler nodes2 = groups.get(1);
        if (nodes2.getCount() == 0) {
          return null;
        }
        
        String s = block.getAttribute(STRINGS[28]);
        
        // A null result means the attribute's value names no usable column; the error log records
        // that value.
        ColumnValue column = ColumnValue.create(context, s);
        
        if (column == null) {
          ReportLog.logWithMenuUpdate(LogLevel.ERROR, STRINGS[18] + s);
          return null;
        }
        

        ChartRenderer2 renderer = new ChartRenderer2(context);
        // populateModel must run first because writeChart renders the model field it sets.
        renderer.populateModel(column, nodes, nodes2);
        renderer.writeChart();
        
        return renderer;
      }
    } catch (IllegalArgumentException e) {
      // invalid chart settings yield no chart
    } catch (Exception e)
    {
      DialogReporter.reportError(STRINGS[27], e);
    }
    

    return null;
  }
  

  /**
   * Chooses the data source and model builder from a block attribute. Every branch builds the
   * model, then creates the renderer, sets the model and writes the chart; unknown names and
   * caught exceptions give null.
   */
  static ChartRenderer2 createChart(ColorWriterHelper context)
  {
    ChartRenderer2 chart = null;
    
    try {
      BlockNode block = context.getBlock();
      
      ChartModel model = null;
      
      // The value is lowercased and every match of the regular expression STRINGS[2] is removed
      // before comparison.
      String s1 = block.getAttribute(STRINGS[16], "").toLowerCase().replaceAll(STRINGS[2], "");
      
      int i = -1;
      // The hashCode switch narrows the candidates and each equals call confirms the match, so a
      // colliding hash cannot select the wrong branch; any unmatched value leaves i at -1.
      switch (s1.hashCode()) {
      case -297100190:
        if (s1.equals(STRINGS[10])) {
          i = 0;
        }
        break;
      
      case 735826722: 
        if (s1.equals(STRINGS[8])) {
          i = 1;
        }
        break;
      
      case 1822206162: 
        if (s1.equals(STRINGS[9])) {
          i = 2;
        }
        break;
      
      case -615090903: 
        if (s1.equals(STRINGS[32])) {
          i = 3;
        }
        break;
      
      case 601043743: 
        if (s1.equals(STRINGS[7])) {
          i = 4;
        }
        break;
      
      case -1587101582: 
        if (s1.equals(STRINGS[40])) {
          i = 5;
        }
        break;
      
      case -2033536536: 
        if (s1.equals(STRINGS[5])) {
          i = 6;
        }
        break;
      
      case 1109856468: 
        if (s1.equals(STRINGS[11])) {
          i = 7;
        }
        break;
      
      case -338245155: 
        if (s1.equals(STRINGS[23])) {
          i = 8;
        }
        break;
      }
      List<ModelNode> l;
      switch (i)
      {
      // Both names share this path: the selected nodes are paired with the column list.
      case 0: 
      case 1: 
        model = SelectionDialog2.buildResult(null, context.getDocument(), context
          .getSelectedNodes(context.getSelection()), context.getColumns(context
          .getColumnRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      
      // Only nodes whose flag is set are charted against the columns.
      case 2: 
        l = new ArrayList<>();
        for (ModelNode node : context.getNodes(context.getRoot()))
          if (node.hasFlag())
            l.add(node);
        model = SelectionDialog2.buildResult(null, context.getDocument(), l, context.getColumns(context.getColumnRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      
      // Non-hidden nodes are paired with the row list.
      case 3: 
        l = new ArrayList<>();
        for (ModelNode node : context.getNodes(context.getRoot()))
          if (!node.isHidden())
            l.add(node);
        model = new VisibleListChartBuilder(context.getDocument()).build(l, context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      
      // Built purely from columns against rows, with no node filtering.
      case 4: 
        model = new ColumnRowChartBuilder(context.getDocument()).build(context.getColumns(context.getColumnRoot()), context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      
      case 5: {
        l = new ArrayList<>();
        for (ModelNode node : context.getNodes(context.getRoot())) {
          if (!node.isHidden()) {
            l.add(node);
          }
        }
        NodeListChartBuilder builder;
        // The document's compact setting picks which builder variant interprets the visible nodes.
        if (context.getDocument().isCompact()) {
          builder = new CompactVisibleChartBuilder(context.getDocument());
        } else {
          builder = new StandardVisibleChartBuilder(context.getDocument());
        }
        model = builder.build(l, context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      }
      
      // Same columns-by-rows data as the earlier grid case, with the builder chosen by the compact
      // setting.
      case 6: {
        GridChartBuilder builder;
        if (context.getDocument().isCompact()) {
          builder = new CompactGridChartBuilder(context.getDocument());
        } else
          builder = new StandardGridChartBuilder(context.getDocument());
        model = builder.build(context.getColumns(context.getColumnRoot()), context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      }
      
      case 7: 
        l = new ArrayList<>();
        for (ModelNode node : context.getNodes(context.getRoot())) {
          if (node.hasFlag())
            l.add(node);
        }
        model = new FlaggedNodeChartBuilder(context.getDocument()).build(l, context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      
      // Flagged nodes against rows, with the builder chosen by the compact setting.
      case 8: {
        l = new ArrayList<>();
        for (ModelNode node : context.getNodes(context.getRoot())) {
          if (node.hasFlag()) {
            l.add(node);
          }
        }
        
        NodeListChartBuilder builder;
        if (context.getDocument().isCompact()) {
          builder = new CompactFlaggedChartBuilder(context.getDocument());
        } else {
          builder = new StandardFlaggedChartBuilder(context.getDocument());
        }
        model = builder.build(l, context.getRows(context.getRowRoot()));
        chart = new ChartRenderer2(context);
        chart.setModel(model);
        chart.writeChart();
        return chart;
      }
      
      default: 
        // Reached only when i is -1; after the block is reported, the method falls through and
        // returns null.
        ReportLog.reportBadValue(block.toString());
      }
    } catch (IllegalArgumentException e) {
      // invalid chart settings yield no chart
    } catch (Exception e)
    {
      DialogReporter.reportError(STRINGS[27], e);
    }
    return null;
  }
  
  private ChartRenderer2(ColorWriterHelper context) {
    this.context = context;
    BlockNode block = context.getBlock();
    
    // readChartType returns 0 only when the attribute is absent; an unrecognised name throws, and
    // the factories' IllegalArgumentException handler turns that into a null chart.
    chartType = readChartType(block);
    if (chartType <= 0) {
      chartType = 1;
    }
    String s = block.getAttribute(STRINGS[34], null);
    // -1 marks a dimension as unspecified; painters receive it as is.
    width = -1;
    if (s != null) {
      width = parseLength(s);
    }
    String s2 = block.getAttribute(STRINGS[1], null);
    height = -1;
    if (s2 != null) {
      height = parseLength(s2);
    }
    style = ChartStyleTable.fromBlock(block);
    // A default style table is used when the block defines none, so style.resolve never runs on
    // null.
    if (style == null) {
      style = new ChartStyleTable();
    }
  }
  
  /**
   * Matches the attribute case-insensitively against ten names, giving 1 through 10; absent gives
   * 0, and anything else throws IllegalArgumentException with a formatted message.
   */
  private static int readChartType(BlockNode block) {
    String s = block.getAttribute(STRINGS[0], null);
    if (s == null) {
      return 0;
    }
    if (s.equalsIgnoreCase(STRINGS[35])) {
      return 1;
    }
    if (s.equalsIgnoreCase(STRINGS[39]))
      return 2;
    if (s.equalsIgnoreCase(STRINGS[6]))
      return 3;
    if (s.equalsIgnoreCase(STRINGS[30]))
      return 4;
    if (s.equalsIgnoreCase(STRINGS[29]))
      return 5;
    if (s.equalsIgnoreCase(STRINGS[3]))
      return 6;
    if (s.equalsIgnoreCase(STRINGS[31]))
      return 7;
    if (s.equalsIgnoreCase(STRINGS[22]))
      return 8;
    if (s.equalsIgnoreCase(STRINGS[24]))
      return 9;
    if (s.equalsIgnoreCase(STRINGS[26])) {
      return 10;
    }
    throw new IllegalArgumentException(Messages.format(STRINGS[21], s));
  }
  


  private void populateModel(ColumnValue column, TagHandler yAxisNodes, TagHandler legendNodes)
  {
    Filter filter = context.getDocument().getDocumentState().getMaturity();
    // The compliance filter is lowered to maturity when the context's items are not enabled.
    if ((filter == Filter.COMPLIANCE) && (!ItemStore.isEnabled(context.getItems())))
    {
      filter = Filter.MATURITY;
    }
    Format format = Format.create(context.getBlock().getAttribute(STRINGS[15]), filter);
    // When the column is not blank, groups identical to Page.EMPTY are skipped in the header and
    // in every row alike, so each row holds exactly header.size() values.
    boolean skipEmpty = !column.isBlank();
    ColumnHeader header = new ColumnHeader(yAxisNodes.getTitle());
    for (Object group : yAxisNodes.getKeys()) {
      if ((group != Page.EMPTY) || (!skipEmpty))
      {
        header.addColumn(yAxisNodes.getLabel(group));
      }
    }
    // max starts at 0, so it never falls below zero: values 3 and 7 give min 3, max 7, while -2
    // and -5 give min -5, max 0. With no cells, min stays Double.MAX_VALUE.
    double minValue = Double.MAX_VALUE;
    double maxValue = 0.0D;
    DataSet dataSet = new DataSet();
    for (Object legendGroup : legendNodes.getKeys()) {
      if ((legendGroup != Page.EMPTY) || (!skipEmpty))
      {
        // The legend key is written before each axis key, and getNumber reads the value for that
        // pair, so this order fixes which cell each number belongs to.
        column.writeValue(legendGroup);
        ScoreRow row = new ScoreRow(legendNodes.getLabel(legendGroup), header.size());
        row.setStyle(style.resolve(legendNodes.getStyleKey(legendGroup)));
        for (Object axisGroup : yAxisNodes.getKeys()) {
          if ((axisGroup != Page.EMPTY) || (!skipEmpty))
          {
            column.writeValue(axisGroup);
            double value = column.getNumber(format);
            if (value < minValue) {
              minValue = value;
            }
            if (value > maxValue) {
              maxValue = value;
            }
            row.addValue(value);
          }
        }
        dataSet.add(row);
      }
    }
    // An axis supplied by the column wins; otherwise one is computed from the observed min and
    // max.
    ChartAxis axis = column.getContext();
    if (axis == null) {
      axis = ChartAxis.create(context.getDocument(), minValue, maxValue, true);
    }
    model = new ChartModel(null, header, axis, dataSet);
  }
  

  public void writeChart()
  {
    // Without a printer nothing is rendered or written.
    ConsoleSink printer = context.getPrinter();
    if (printer == null) {
      return;
    }
    
    try
    {
      BufferedImage image = renderImage(model);
      if (image == null) {
        return;
      }
      java.io.ByteArrayOutputStream pngStream = new java.io.ByteArrayOutputStream();
      ImageIO.write(image, STRINGS[17], pngStream);
      pngStream.close();
      byte[] pngBytes = pngStream.toByteArray();
      
      // The first header line carries the image's pixel width and height.
      printer.printText(String.format(STRINGS[36], new Object[] {
        Integer.valueOf(image.getWidth()), Integer.valueOf(image.getHeight()) }));
      if ((width > 0) || (height > 0)) {
        // pixels to twips, 15 per pixel
        int twipWidth = image.getWidth() * 15;
        int twipHeight = image.getHeight() * 15;
        printer.printText(String.format(STRINGS[33], new Object[] {
          Integer.valueOf(twipWidth), Integer.valueOf(twipHeight)
        }));
      }
      
      // Each byte fills two chars, so the buffer is flushed after every 1024 bytes; a 3000-byte
      // PNG gives lines of 2048, 2048 and 1904 chars.
      char[] hexBuffer = new char[2048];
      int hexIndex = 0;
      for (byte b1 : pngBytes) {
        // Masking with 0xF keeps the index in 0..15 even for negative bytes, whose right shift
        // sign-extends.
        hexBuffer[(hexIndex++)] = HEX_DIGITS[(b1 >> 4 & 0xF)];
        hexBuffer[(hexIndex++)] = HEX_DIGITS[(b1 & 0xF)];
        if (hexIndex >= hexBuffer.length) {
          printer.printText(new String(hexBuffer));
          hexIndex = 0;
        }
      }
      if (hexIndex > 0) {
        printer.printText(new String(hexBuffer, 0, hexIndex));
      }
      // A trailing empty line closes the hex data.
      printer.printText("");
    }
    catch (Exception e) {
      DialogReporter.reportException(null, e);
    }
  }
  



  /**
   * Maps chartType to a painter. Types 1 to 3 use a circular painter only when the header has at
   * least three columns and a basic painter otherwise. Any painting exception is swallowed and
   * gives null, so writeChart then writes nothing.
   */
  private BufferedImage renderImage(ChartModel model)
  {
    if (chartType <= 0) {
      return null;
    }
    try
    {
      switch (chartType) {
      case 1: 
        if (model.getHeader().size() >= 3)
          return new CircularChartPainter(model).paint(width, height);
        return new BasicChartPainter(model).paint(width, height);
      
      case 2: 
        if (model.getHeader().size() >= 3)
          return new CircularLineChartPainter(model).paint(width, height);
        return new BasicChartPainter(model).paint(width, height);
      
      case 3: 
        if (model.getHeader().size() >= 3)
          return new CircularAreaChartPainter(model).paint(width, height);
        return new BasicChartPainter(model).paint(width, height);
      
      case 4: 
        return new ColumnChartPainter(model).paint(width, height);
      
      case 5: 
        return new LineChartPainter(model).paint(width, height);
      
      case 6: 
        return new AreaChartPainter(model).paint(width, height);
      
      case 7: 
        return new BasicChartPainter(model).paint(width, height);
      
      case 8: 
        return new StackedChartPainter(model).paint(width, height);
      
      case 9: 
        return new PieChartPainter(model).paint(width, height);
      
      case 10: 
        return new GaugeChartPainter(model).paint(width, height);
      
      default: 
        return null;
      }
    }
    
    catch (Exception e) {}
    
    return null;
  }
  
  /**
   * Writes one image like writeChart does, except the twip size line is always emitted;
   * writeSeries calls it once per row.
   */
  private void writeImage(BufferedImage image) {
    ConsoleSink writer = context.getPrinter();
    if (writer == null) {
      return;
    }
    
    try
    {
      if (image == null) {
        return;
      }
      java.io.ByteArrayOutputStream PNG_MIME_TYPE = new java.io.ByteArrayOutputStream();
      ImageIO.write(image, STRINGS[38], PNG_MIME_TYPE);
      PNG_MIME_TYPE.close();
      byte[] png = PNG_MIME_TYPE.toByteArray();
      
      writer.printText(String.format(STRINGS[25], new Object[] {
        Integer.valueOf(image.getWidth()), Integer.valueOf(image.getHeight()) }));
      // 15 twips per pixel: a 100-pixel-wide image gives 1500.
      int twipWidth = image.getWidth() * 15;
      int twipHeight = image.getHeight() * 15;
      writer.printText(String.format(STRINGS[14], new Object[] {
        Integer.valueOf(twipWidth), Integer.valueOf(twipHeight) }));
      
      char[] hexBuffer = new char[2048];
      int hexIndex = 0;
      for (byte b1 : png) {
        // After the 0xF mask, >>> gives the same nibble as the >> used in writeChart.
        hexBuffer[(hexIndex++)] = HEX_DIGITS[(b1 >>> 4 & 0xF)];
        hexBuffer[(hexIndex++)] = HEX_DIGITS[(b1 & 0xF)];
        if (hexIndex >= hexBuffer.length) {
          writer.printText(new String(hexBuffer));
          hexIndex = 0;
        }
      }
      if (hexIndex > 0) {
        writer.printText(new String(hexBuffer, 0, hexIndex));
      }
      writer.printText("");
    }
    catch (Exception e)
    {
      DialogReporter.reportException(null, e);
    }
  }
  
  /**
   * Splits the string at its first letter into an integer and a unit suffix, then multiplies by
   * the unit's pixels-per-unit factor. Unknown units, unparsable numbers and empty input all give
   * 400.
   */
  static int parseLength(String length) {
    try {
      int i = 0;
      while (i < length.length()) {
        if (Character.isLetter(length.charAt(i)))
          break;
        i++;
      }
      
      if (i >= length.length()) {
        // No letter means a bare integer taken as pixels: "150" gives 150, while "" throws and
        // ends in the 400 fallback.
        return Integer.parseInt(length);
      }
      
      String numStr = length.substring(0, i);
      String unit = length.substring(i);
      
      double factor = 0.0D;
      if (unit.equalsIgnoreCase(STRINGS[19])) {
        factor = 37.795275591D;
      } else if (unit.equalsIgnoreCase(STRINGS[13])) {
        factor = 3.7795275591D;
      } else if (unit.equalsIgnoreCase(STRINGS[20])) {
        factor = 96.0D;
      } else if (unit.equalsIgnoreCase(STRINGS[37])) {
        factor = 1.333333333D;
      } else if (unit.equalsIgnoreCase(STRINGS[12])) {
        factor = 1.0D;
      } else {
        ReportLog.reportMismatch(length);
        return 400;
      }
      // The cast truncates: 2 in the unit with factor 37.795275591 gives 75. A decimal such as
      // "2.5" fails parseInt, so the catch returns 400.
      return (int)(Integer.parseInt(numStr) * factor);
    } catch (Exception bad) {
      DialogReporter.reportException(length, bad);
    }
    return 400;
  }
  
  /**
   * Wraps the output in one printer block: for each data row, an image built from its values, then
   * a comment carrying its label. Any exception abandons the rest silently.
   */
  public void writeSeries() {
    try {
      ConsoleSink writer = context.getPrinter();
      DataSet dataSet = model.getDataSet();
      writer.startBlock();
      for (int s = 0; s < dataSet.size(); s++) {
        ScoreRow scoreRow = dataSet.get(s);
        

        writeImage(SeriesImageFactory.createImage(scoreRow.getValues()));
        writer.printComment(STRINGS[4] + scoreRow
          .getLabel());
      }
      writer.endBlock();
    } catch (Exception e) {
      // series output failures are ignored
    }
  }
  


  /**
   * Replaces the model used by the next writeChart or writeSeries call.
   */
  public void setModel(ChartModel model)
  {
    this.model = model;
  }
}

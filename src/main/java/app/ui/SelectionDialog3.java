package app.ui;

import java.util.Iterator;

public class SelectionDialog3
{
  private final java.lang.String title;
  private final Project dataset;
  private final javax.swing.JDialog dialog;
  private final app.ui.ExitListener listener;
  private FilteredTree2 leftPanel;
  private ItemSetTreePanel rightPanel;
  
  private static final String[] labels;
  static
  {
    // Decodes the masked string table: length-prefixed chunks XORed with a per-part key and a repeating pattern.
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0005';
    int position = -1;
    int key = 124;
    boolean lastPart = false;
    while (true)
    {
      position++;
      if (dataLength == 0) break;
      char[] chars = data.substring(position,position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 63;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 45;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 113;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart)
      {
        break;
      }
      lastPart = true;
      data = "";
      dataLength = data.length();
      chunkLength = '\u0005';
      position = -1;
      key = 41;
    }
    labels = decoded;
  }
  
  public SelectionDialog3(Project context,app.ui.ExitListener exitListener,javax.swing.JFrame frame,java.lang.String baseTitle)
  {
    dataset = context;
    listener = exitListener;
    title = app.ui.DialogReporter.combineMessages(baseTitle,java.lang.String.format(SelectionDialog3.labels[4],app.ui.Messages.getMessage(SelectionDialog3.labels[1]),app.ui.Messages.getMessage(SelectionDialog3.labels[3])));
    dialog = new javax.swing.JDialog(frame,title);
    dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new SettingsWindowCloseListener(this));
    final java.awt.Container contentPane = dialog.getContentPane();
    final javax.swing.JSplitPane pane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
      new javax.swing.JScrollPane(createLeftPanel()),
      new javax.swing.JScrollPane(createRightPanel()));
    contentPane.add(pane);
    final javax.swing.JToolBar bar = new javax.swing.JToolBar();
    bar.setFloatable(false);
    bar.add(javax.swing.Box.createHorizontalGlue());
    bar.add(new CloseButtonAction(this));
    bar.add(javax.swing.Box.createHorizontalGlue());
    contentPane.add(bar,Strings.position(contentPane, bar, SelectionDialog3.labels[2]));
    dialog.setSize(Strings.sizeOf(dialog,50,50));
    Strings.centerOn(dialog);
    dialog.setVisible(true);
    pane.setDividerLocation(0.5);
  }
  
  private javax.swing.JComponent createLeftPanel()
  {
    leftPanel = new FilteredTree2(dataset,null);
    return leftPanel;
  }
  
  private app.ui.ItemSetTreePanel createRightPanel()
  {
    java.util.Set<LayerName> layers = new java.util.HashSet<LayerName>(dataset.getVisibleItems());
    rightPanel = new app.ui.ItemSetTreePanel(dataset,layers);
    return rightPanel;
  }
  
  private void close()
  {
    dialog.dispose();
    if (listener != null)
    {
      listener.onExit(0);
    }
  }
  
  static void closeDialog(SelectionDialog3 target)
  {
    target.close();
  }
  
  private ChartModel compute()
  {
    String[] labels = ResultPanelBase.getStrings();
    WaitCursor.pushWait(dialog);
    try
    {
      java.util.List<Category3> sets = leftPanel.getMatches();
      java.util.Set<LayerName> layers = rightPanel.getSelection();
      java.util.List<LayerName> varList = new java.util.ArrayList<LayerName>();
      for (LayerName layer: dataset.getVisibleItems())
      {
        if ((layers.isEmpty() || layers.contains(layer)))
        {
          varList.add(layer);
        }
        if (labels == null)
        {
          break;
        }
      }
      return app.ui.SelectionDialog3.buildResult(title,dataset,sets,varList);
    }
    catch (Exception e)
    {
      DialogReporter.reportError(SelectionDialog3.labels[0],e);
      return null;
    }
    finally
    {
      WaitCursor.popWait(dialog);
    }
  }
  
  static ChartModel computeResult(SelectionDialog3 target)
  {
    return target.compute();
  }
  
  public static ChartModel buildResult(java.lang.String title,Project dp,java.util.List<Category3> moduleList,java.util.List<LayerName> vars)
  {
    String[] labels = ResultPanelBase.getStrings();
    ColumnHeader header = new ColumnHeader("");
    for (Category3 moduleSet: moduleList)
    {
      header.add(moduleSet.toString());
      if (labels == null)
      {
        break;
      }
    }
    double scaleMinimum = Double.MAX_VALUE;
    double scaleMaximum = 0.0;
    DataSet dataSet = new DataSet();
    for (Iterator<LayerName> varIterator = vars.iterator();varIterator.hasNext();)
    {
      LayerName var = varIterator.next();
      ScoreRow row = new ScoreRow(var.getBase(),header.getColumns());
      for (Category3 moduleSet: moduleList)
      {
        double valueData = moduleSet.getScore(var);
        if (valueData < scaleMinimum)
        {
          scaleMinimum = valueData;
        }
        if (valueData > scaleMaximum)
        {
          scaleMaximum = valueData;
        }
        row.add(valueData);
        if (labels == null)
        {
          break;
        }
      }
      dataSet.add(row);
      if (labels == null)
      {
        break;
      }
    }
    ChartAxis scale = ChartAxis.create(dp,scaleMinimum,scaleMaximum,true);
    return new ChartModel(title,header,scale,dataSet);
  }
  
  static Project getDataset(SelectionDialog3 target)
  {
    return target.dataset;
  }
  
  static javax.swing.JDialog getDialog(SelectionDialog3 target)
  {
    return target.dialog;
  }
  
  static java.lang.String getTitle(SelectionDialog3 target)
  {
    return target.title;
  }
}

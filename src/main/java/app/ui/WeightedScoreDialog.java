package app.ui;

import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;

public class WeightedScoreDialog
{
  private final java.lang.Class type;
  private final java.lang.String title;
  private final Project dataset;
  private final javax.swing.JDialog dialog;
  private final ExitListener listener;
  private FilteredTree2 leftPanel;
  private CheckedListTreePanel rightPanel;
  private final ParameterRegistry calculator;

  private static final String[] labels;
  static
  {
    // Decodes the masked string table: length-prefixed chunks XORed with a per-part key and a repeating pattern.
    String[] decoded = new String[11];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\n';
    int position = -1;
    int key = 30;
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
            mask = 75;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 93;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 108;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 59;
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
      chunkLength = '\u0003';
      position = -1;
      key = 26;
    }
    labels = decoded;
  }
  
  public WeightedScoreDialog(java.lang.Class selection,Project context,ExitListener exitListener,javax.swing.JFrame owner,java.lang.String baseTitle)
  {
    String[] labels = ResultPanelBase.getStrings();
    type = selection;
    dataset = context;
    listener = exitListener;
    String typeName = null;
    if (type == Category2.class)
    {
      typeName = Messages.getMessage(WeightedScoreDialog.labels[7]);
    }
    title = DialogReporter.combineMessages(baseTitle,java.lang.String.format(WeightedScoreDialog.labels[6],app.ui.Messages.getMessage(WeightedScoreDialog.labels[0]),typeName));
    dialog = new javax.swing.JDialog(owner,title);
    dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new ToolWindowCloseListener(this));
    final java.awt.Container contentPane = dialog.getContentPane();
    final javax.swing.JSplitPane pane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
      new javax.swing.JScrollPane(createLeftPanel()),
      new javax.swing.JScrollPane(createRightPanel()));
    contentPane.add(pane);
    final javax.swing.JToolBar bar = new javax.swing.JToolBar();
    bar.setFloatable(false);
    bar.add(javax.swing.Box.createHorizontalGlue());
    bar.add(new app.ui.CloseButtonAction2(this));
    bar.add(javax.swing.Box.createHorizontalGlue());
    contentPane.add(bar,Strings.position(contentPane, bar, WeightedScoreDialog.labels[3]));
    dialog.setSize(app.ui.Strings.sizeOf(owner,50,50));
    app.ui.Strings.centerOn(dialog);
    dialog.setVisible(true);
    pane.setDividerLocation(0.5);
    ParameterRegistry top;
    top = Session.getPrimaryCatalog();
    calculator = top;
    if (Messages.getFlagCount() == 0)
    {
      ResultPanelBase.setStrings(new String[3]);
    }
  }
  
  private javax.swing.JComponent createLeftPanel()
  {
    leftPanel = new FilteredTree2(dataset,null);
    return leftPanel;
  }
  
  private javax.swing.JPanel createRightPanel()
  {
    final CategoryRegistry2 dm = dataset.getEventBus();
    java.util.List<Page> pageList = dm.getItems();
    rightPanel = new CheckedListTreePanel(pageList,pageList);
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
  
  static void closeDialog(WeightedScoreDialog target)
  {
    target.close();
  }
  
  static java.lang.Class getType(WeightedScoreDialog target)
  {
    return target.type;
  }
  
  static FilteredTree2 getLeftPanel(WeightedScoreDialog target)
  {
    return target.leftPanel;
  }
  
  private ChartModel compute(PolicyEvaluator evaluator)
  {
    String[] labels = ResultPanelBase.getStrings();
    app.ui.WaitCursor.pushWait(dialog);
    try
    {
      ChartAxis scale = createScale();
      ColumnHeader header;
      header = new ColumnHeader("");
      headerColumns:
      {
        if (type == Category1.class)
        {
          for (Category1 choice: Category1.values())
          {
            header.add(choice.toString());
            if (labels == null)
            {
              break headerColumns;
            }
          }
        }
        if (type == Category2.class)
        {
          for (Category2 category: Category2.values())
          {
            header.add(category.toString());
            if (labels == null)
            {
              break;
            }
          }
        }
      }
      DataSet dataSet = new DataSet();
      List<Page> mainList = new java.util.ArrayList<Page>(rightPanel.getChecked());
      for (Page page: mainList)
      {
        ScoreRow row = new ScoreRow(page.getName(),header.getColumns());
        rowValues:
        {
          if (type == Category2.class)
          {
            for (Category2 impact: Category2.values())
            {
              app.ui.TypeFilter selectionFilter = new app.ui.TypeFilter(this,impact);
              float value = scoreOf(selectionFilter,evaluator,page);
              value = 100f * value;
              row.add(value);
              if (labels == null)
              {
                break rowValues;
              }
            }
          }
          dataSet.add(row);
        }
        if (labels == null)
        {
          break;
        }
      }
      return new ChartModel(title,header,scale,dataSet);
    }
    catch (Exception e)
    {
      DialogReporter.reportError(WeightedScoreDialog.labels[1],e);
      return null;
    }
    finally
    {
      WaitCursor.popWait(dialog);
    }
  }
  
  static ChartModel computeFrom(WeightedScoreDialog target,PolicyEvaluator evaluator)
  {
    return target.compute(evaluator);
  }
  
  private float scoreOf(TypeFilter filter,PolicyEvaluator evaluator,Page page)
  {
    String[] labels = ResultPanelBase.getStrings();
    float[] values = new float[2];
    Item2 item;
    for (Iterator<Item2> entryIterator = calculator.getEntriesFor(dataset).iterator();entryIterator.hasNext();)
    {
      item = entryIterator.next();
      
      if (evaluator.getLayer().isIncluded(item))
      {
        this.accumulateScore(filter,page,item,evaluator,values);
      }
      if (labels == null)
      {
        break;
      }
    }
    if (values[1] == 0)
    {
      return (float) 0.0;
    }
    else
    {
      return values[0] / values[1];
    }
  }
  
  private void accumulateScore(TypeFilter filter,Page page,Item2 item,PolicyEvaluator evaluator,float[] values)
  {
    String[] labels = ResultPanelBase.getStrings();
    {
      if (! evaluator.getLayer().isIncluded(item))
      {
        return;
      }
      if (! item.isGroup())
      {
        if (! filter.matchesLevel(item))
        {
          return;
        }
        float r = scoreAt(item,evaluator,page);
        if (r == - (2f))
        {
          return;
        }
        if (r < 0)
        {
          r = (float) 0.0;
        }
        float weight = item.getWeight().getValue();
        values[0] += r * weight;
        values[1] += weight;
        return;
      }
      int kind = item.getKind();
      if (kind == 0)
      {
        this.accumulateChildren(filter,page,item,evaluator,values);
        if (labels != null)
        {
          return;
        }
      }
      if (this.isPairwiseLevel(kind))
      {
        this.accumulateAverage(filter,page,item,evaluator,values);
        if (labels != null)
        {
          return;
        }
      }
      if (kind == 2)
      {
        this.accumulateBest(filter,page,item,evaluator,values);
        if (labels != null)
        {
          return;
        }
      }
      DebugLog.logLabeled(WeightedScoreDialog.labels[5],(Object) item.getDetail());
    }
  }
  
  private boolean isPairwiseLevel(int kind)
  {
    if (kind == 2)
    {
      return dataset.getDocumentState().getCount() == 0;
    }
    return kind == 1;
  }
  
  private void accumulateChildren(TypeFilter filter,Page page,Item2 item,PolicyEvaluator evaluator,float[] values)
  {
    String[] labels = ResultPanelBase.getStrings();
    for (Iterator<Item2> childIterator = item.getChildren().iterator();childIterator.hasNext();)
    {
      Item2 child = childIterator.next();
      
      this.accumulateScore(filter,page,child,evaluator,values);
      if (labels == null)
      {
        break;
      }
    }
  }
  
  private void accumulateAverage(TypeFilter filter,Page page,Item2 item,PolicyEvaluator evaluator,float[] values)
  {
    boolean flag = true;
    float sum = 0;
    String[] labels = ResultPanelBase.getStrings();
    float bestWeight = 0;
    for (Iterator<Item2> childIterator = item.getChildren().iterator();childIterator.hasNext();)
    {
      Item2 child = childIterator.next();
      
      float[] childValues = new float[2];
      this.accumulateScore(filter,page,child,evaluator,childValues);
      float childSum = childValues[0];
      float childWeight = childValues[1];
      if (labels == null)
      {
        flag = childWeight != 0;
        break;
      }
      if (childWeight == 0)
      {
        continue;
      }
      flag = false;
      float ratio = childSum / childWeight;
      if (ratio == (float) - 1.0)
      {
        continue;
      }
      if (ratio > 0)
      {
        sum = java.lang.Math.min(1,sum + ratio);
        bestWeight = java.lang.Math.max(bestWeight,childWeight);
      }
    }
    // no child contributed a weight
    if (flag)
    {
      return;
    }
    if (bestWeight > 0)
    {
      values[0] += sum * bestWeight;
      values[1] += bestWeight;
    }
  }
  
  private void accumulateBest(TypeFilter filter,Page page,Item2 item,PolicyEvaluator evaluator,float[] values)
  {
    boolean flag = true;
    String[] labels = ResultPanelBase.getStrings();
    float bestScore = 0;
    float bestMaximum = 0;
    float bestWeight = 0;
    for (Iterator<Item2> childIterator = item.getChildren().iterator();childIterator.hasNext();)
    {
      Item2 child = childIterator.next();
      
      float[] childValues = new float[2];
      this.accumulateScore(filter,page,child,evaluator,childValues);
      float childSum = childValues[0];
      float childWeight = childValues[1];
      if (labels == null)
      {
        flag = childWeight != 0;
        break;
      }
      if (childWeight == 0)
      {
        continue;
      }
      flag = false;
      float ratio = childSum / childWeight;
      if (ratio == (float) - 1.0)
      {
        continue;
      }
      if (ratio > bestScore)
      {
        bestScore = ratio;
        bestMaximum = childSum;
        bestWeight = childWeight;
      }
    }
    // no child contributed a weight
    if (flag)
    {
      return;
    }
    values[0] += bestMaximum;
    values[1] += bestWeight;
  }
  
  private float scoreAt(Item2 item,PolicyEvaluator evaluator,Page page)
  {
    if (item.isExcluded())
    {
      return (float) (- 2.0);
    }
    float r;
    if (page == null || page == Page.EMPTY)
    {
      r = dataset.getPrinterQueue().getRank(item.usesNist() ? app.ui.Standard.NIST : Standard.PILAR);
    }
    else
    {
      Holder2 result = evaluator.computeResult(item,page);
      Holder2 var = Holder2.of(result);
      r = var.getValue().getValue();
    }
    return r;
  }
  
  private ChartAxis createScale()
  {
    ChartAxis scale = new ChartAxis(Messages.getMessage(WeightedScoreDialog.labels[8]),false);
    scale.addTick("",0);
    scale.addTick(WeightedScoreDialog.labels[4],10);
    scale.addTick(WeightedScoreDialog.labels[2],50);
    scale.addTick(WeightedScoreDialog.labels[9],90);
    scale.addTick(WeightedScoreDialog.labels[10],100);
    return scale;
  }
  
  static Project getDataset(WeightedScoreDialog target)
  {
    return target.dataset;
  }
  
  static JDialog getDialog(WeightedScoreDialog target)
  {
    return target.dialog;
  }
  
  static java.lang.String getTitle(WeightedScoreDialog target)
  {
    return target.title;
  }
}

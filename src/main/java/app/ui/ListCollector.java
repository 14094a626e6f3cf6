/*
 * Collects value and category resolvers in arrival order, ignoring the tree path, and on flush
 * writes them as a flat report to a DualReporter. Each add returns the item's 1-based position in
 * its own list, or 0 for a null resolver. flush writes a title, then the keyed items, then the
 * labeled items, each numbered from 1 in a context label, and then clears both lists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ListCollector extends RecordCollector {
  private final TextWriter output;
  
  /**
   * output is never set to anything but null in this class, so emitTitle and finish always go to
   * the sink.
   */
  ListCollector(DualReporter writer) {
    output = null;
    sink = writer;
  }
  

  @Override
  public int addKeyedText(List<TreeItem4> path, ValueResolver resolver)
  {
    if (resolver == null) {
      return 0;
    }
    // Example: the third non-null resolver added returns 3; the path argument is not stored.
    keyedItems.add(resolver);
    return keyedItems.size();
  }
  

  @Override
  public int addLabelText(List<TreeItem4> path, CategoryResolver resolver)
  {
    if (resolver == null) {
      return 0;
    }
    labelItems.add(resolver);
    return labelItems.size();
  }
  
  private final List<ValueResolver> keyedItems = new ArrayList();
  private final List<CategoryResolver> labelItems = new ArrayList();
  private final DualReporter sink;
  
  @Override
  public void flush() {
    flush(null);
  }
  
  /**
   * This collector does not use the formatter; flush() passes null.
   */
  @Override
  public void flush(LinkFormatter formatter)
  {
    // Nothing is written, not even the title, when both lists are empty.
    if ((keyedItems.size() == 0) && (labelItems.size() == 0)) { return;
    }
    emitTitle(Messages.getStyledText(STRINGS[0], TextStyle.Sentence));
    
    emitKeyed(keyedItems);
    emitLabeled(labelItems);
    
    // Clearing comes after finish, so an exception while reporting leaves the items in the lists.
    finish();
    keyedItems.clear();
    labelItems.clear();
  }
  
  private void emitKeyed(List<ValueResolver> items) {
    int[] iArr = ColorWriterHelper.getFlags();
    if (items.isEmpty()) {
      return;
    }
    for (int i = 0; i < items.size(); i++) {
      ValueResolver item = items.get(i);
      // Context labels count from 1, so the first item is formatted with 1.
      String context = String.format(STRINGS[4], new Object[] { Integer.valueOf(i + 1) });
      
      scan:
      while (true) {
        for (Page ck : item.getColumns()) {
          String cv = item.resolve(ck);
          if (iArr == null) {
            context = cv;
            continue scan;
          }
          // Null or empty values are skipped. Each kept value is reported under this item's
          // context as the column name, a separator and the value.
          if ((cv != null) && (cv.length() > 0)) {
            sink.reportRange(1, -1, context, ck
              .getName() + STRINGS[1] + cv);
          }
        }
        break;
      }
      // Each item's block is closed on the sink before the next item begins.
      sink.finish();
      if (iArr == null)
        return;
    }
  }
  
  private void emitLabeled(List<CategoryResolver> items) {
    int[] iArr = ColorWriterHelper.getFlags();
    if (items.isEmpty()) {
      return;
    }
    for (int i = 0; i < items.size(); i++) {
      CategoryResolver item = items.get(i);
      String context = String.format(STRINGS[2], new Object[] { Integer.valueOf(i + 1) });
      
      scan:
      while (true) {
        for (Category3 category : item.getCategories()) {
          String lv = item.resolve(category);
          if (iArr == null) {
            context = lv;
            continue scan;
          }
          if ((lv != null) && (lv.length() > 0)) {
            sink.reportRange(1, -1, context, category
              .getName() + STRINGS[3] + lv);
          }
        }
        break;
      }
      sink.finish();
      if (iArr == null)
        return;
    }
  }
  
  /**
   * With no output writer the sink is finished, and that is the path this class takes.
   */
  private void finish() {
    int[] iArr = ColorWriterHelper.getFlags();
    if (output != null)
    {
      output.flushRun();
      if (iArr != null)
        return;
    }
    sink.finish();
  }
  
  /**
   * With no output writer, the title goes to the sink's error channel.
   */
  private void emitTitle(String title) {
    int[] iArr = ColorWriterHelper.getFlags();
    if (output != null)
    {
      TextRun run = output.currentRun();
      run.addText(title, BlockStyle.DEFAULT);
      output.emitRun(run);
      if (iArr != null)
        return;
    }
    sink.error(title);
  }
  
  private static final String[] STRINGS;
  
  // decodes two blocks of length-prefixed, XOR-masked segments
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    for (int block = 0; block < 2; block++) {
      String encoded = "";
      int key = (block == 0) ? 67 : 103;
      int segmentLength = (block == 0) ? 8 : 2;
      int pos = -1;
      while (true) {
        if (encoded.length() == 0) break;
        pos++;
        char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
        int k = 0;
        do {
          int mask;
          switch (k % 7) {
            case 0:
              mask = 120;
              break;
            case 1:
              mask = 95;
              break;
            case 2:
              mask = 6;
              break;
            case 3:
              mask = 54;
              break;
            case 4:
              mask = 100;
              break;
            case 5:
              mask = 9;
              break;
            default:
              mask = 11;
              break;
          }
          chars[k] = (char) (chars[k] ^ (key ^ mask));
          k++;
        } while (k < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += segmentLength;
        if (pos >= encoded.length()) {
          break;
        }
        segmentLength = encoded.charAt(pos);
      }
    }
    STRINGS = decoded;
  }
}

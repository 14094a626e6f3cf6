/*
 * Builds a tree from lists of TreeItem4 path steps and stores each resolver as the payload of the
 * node at the end of its path; flush then writes the tree as indented text. Output goes to a
 * TextWriter when one is given to the constructor, otherwise to a DualReporter, because each
 * constructor sets one of the two and leaves the other null. flush sets depths from the roots,
 * writes a title, walks the roots depth-first, finishes the output and clears the tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeCollector extends RecordCollector {
  private final TextWriter output;
  
  TreeCollector(DualReporter writer) {
    output = null;
    sink = writer;
  }
  
  /**
   * sink stays null in this form, so the emit helpers write to output.
   */
  public TreeCollector(TextWriter output) {
    this.output = output;
    sink = null;
  }
  
  @Override
  public int addKeyedText(List<TreeItem4> path, ValueResolver resolver) {
    // A later resolver on the same path replaces the earlier payload, whichever kind that was. The
    // method returns -1 in all cases.
    if (resolver != null) {
      TreeNode4 node = findOrAddNode(path, 0, nodes);
      node.payload = resolver;
    }
    return -1;
  }
  



  @Override
  public int addLabelText(List<TreeItem4> path, CategoryResolver resolver)
  {
    if (resolver != null) {
      TreeNode4 tn = findOrAddNode(path, 0, nodes);
      tn.payload = resolver;
    }
    return -1;
  }
  
  /**
   * Handles one path step per level. It looks in this level's list for a node whose item is the
   * same object as path[p], or appends a new one, then descends into that node's children until
   * the last step, whose node it returns. Example: path [A, B] on an empty tree adds A to the
   * roots and B under A, then returns B; a later path [A, C] reuses A. An empty path throws
   * IndexOutOfBoundsException.
   */
  private TreeNode4 findOrAddNode(List<TreeItem4> path, int p, List<TreeNode4> nodes)
  {
    TreeItem4 key = path.get(p);
    int[] iArr = ColorWriterHelper.getFlags();
    TreeNode4 tn = null;
    TreeNode4 match;
    Iterator<TreeNode4> it = nodes.iterator();
    while (true) {
      if (it.hasNext()) {
        TreeNode4 n = it.next();
        match = n;
        if (iArr == null) {
          break;
        }
        // the last node holding the same item wins
        if (n.item == key) {
          tn = n;
        }
        continue;
      }
      match = tn;
      break;
    }
    // When no node matches at this level, a new node with no payload is appended, so sibling order
    // follows first insertion.
    if (match == null) {
      tn = new TreeNode4(key, null);
      nodes.add(tn);
    }
    if (path.size() > p + 1) {
      return findOrAddNode(path, p + 1, tn.children);
    }
    return tn;
  }
  

  private final List<TreeNode4> nodes = new ArrayList();
  private final DualReporter sink;
  
  @Override
  public void flush() {
    flush(null);
  }
  
  @Override
  public void flush(LinkFormatter formatter)
  {
    int[] iArr = ColorWriterHelper.getFlags();
    // An empty tree writes nothing, not even the title.
    if (nodes.size() == 0) { return;
    }
    for (TreeNode4 node : nodes) {
      // Depths are recomputed before writing, so each node's depth is its distance from its root.
      TreeNode4.updateDepth(node, 0);
      if (iArr == null) break;
    }
    if (iArr != null) {
      emitTitle(Messages.getStyledText(STRINGS[0], TextStyle.Sentence));
    }
    
    for (TreeNode4 node : nodes) {
      emitNode(node, formatter);
      if (iArr == null) return; if (iArr == null) break;
    }
    finish();
    // Clearing after finish lets the collector be reused for a new tree.
    nodes.clear();
  }
  
  private void emitNode(TreeNode4 node, LinkFormatter formatter) {
    TreeItem4 item = node.item;
    int[] iArr = ColorWriterHelper.getFlags();
    int depth = node.depth;
    
    String tag;
    // flush() passes null, so in that case the item's toString is the tag.
    if (formatter == null) {
      tag = item.toString();
      if (iArr == null) {
        tag = formatter.format(item);
      }
    } else {
      tag = formatter.format(item);
    }
    // Each level indents by half a unit. Example: a node at depth 2 has margin 1.0, its payload's
    // column names 1.5 and their values 2.0.
    double margin = 0.5D * depth;
    emitText(tag, margin);
    
    // The two kinds are checked separately, so a payload is written as whichever resolver type it
    // is.
    if (node.payload != null) {
      if ((node.payload instanceof ValueResolver)) {
        emitKeyedText((ValueResolver)node.payload, margin);
      }
      if ((node.payload instanceof CategoryResolver)) {
        emitLabelText((CategoryResolver)node.payload, margin);
      }
    }
    for (TreeNode4 child : node.children) {
      emitNode(child, formatter);
      if (iArr == null) break;
    }
  }
  
  private void emitKeyedText(ValueResolver resolver, double margin) {
    int[] iArr = ColorWriterHelper.getFlags();
    for (Page ck : resolver.getColumns()) {
      String cv = resolver.resolve(ck);
      // A column with a null or empty value is skipped entirely, name included.
      if ((cv != null) && (cv.length() > 0)) {
        emitLines(margin + 0.5D, ck + "");
        emitLines(margin + 1.0D, cv);
      }
      if (iArr == null) break;
    }
  }
  
  private void emitLabelText(CategoryResolver resolver, double margin) {
    int[] iArr = ColorWriterHelper.getFlags();
    for (Category3 category : resolver.getCategories()) {
      String lv = resolver.resolve(category);
      if ((lv != null) && (lv.length() > 0)) {
        emitLines(margin + 0.5D, category + "");
        emitLines(margin + 1.0D, lv);
      }
      if (iArr == null) break;
    }
  }
  
  private void emitLines(double margin, String line) {
    int[] iArr = ColorWriterHelper.getFlags();
    if ((line == null) || (line.length() == 0)) {
      return;
    }
    // String.split treats STRINGS[1] as a regular expression. Empty pieces, such as those from two
    // separators in a row, are not written.
    for (String s : line.split(STRINGS[1])) {
      if (s.length() > 0) {
        emitText(s, margin);
      }
      if (iArr == null) break;
    }
  }
  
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
  
  /**
   * Writes the line at the given margin to output when it is set, otherwise steps the sink to that
   * margin with the line.
   */
  private void emitText(String line, double margin) {
    int[] iArr = ColorWriterHelper.getFlags();
    if (output != null)
    {
      output.writeWithWidth(margin, line);
      if (iArr != null)
        return;
    }
    sink.stepTo(margin, line);
  }
  
  private static final String[] STRINGS;
  
  // decodes a block of length-prefixed, XOR-masked segments
  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String encoded = "";
    int segmentLength = 8;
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
            mask = 69;
            break;
          case 1:
            mask = 127;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 73;
            break;
          case 4:
            mask = 23;
            break;
          case 5:
            mask = 82;
            break;
          default:
            mask = 100;
            break;
        }
        // Each char is XORed with a fixed key combined with one of seven masks picked by position
        // mod 7. The char after each segment holds the next segment's length.
        chars[k] = (char) (chars[k] ^ (101 ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos >= encoded.length()) {
        break;
      }
      segmentLength = encoded.charAt(pos);
    }
    STRINGS = decoded;
  }
}

/*
 * Abstract collector of value and category resolvers. create returns a tree collector for kind 2,
 * a list collector for kind 3, and null for any other kind.
 */
package app.ui;

import java.util.List;

public abstract class RecordCollector {
  public static RecordCollector create(DualReporter writer, int kind) {
    if (kind == 2) {
      return new TreeCollector(writer);
    }
    if (kind == 3) {
      return new ListCollector(writer);
    }
    return null;
  }
  

  abstract int addKeyedText(List<TreeItem4> path, ValueResolver resolver);
  

  abstract int addLabelText(List<TreeItem4> path, CategoryResolver resolver);
  
  abstract void flush();
  
  abstract void flush(LinkFormatter formatter);
}

package app.ui;

import java.util.List;

import javax.swing.Icon;

public class WrapperNode extends TreeNode3 {
  private final TreeNode3 inner;
  private String alias;
  private int depth;
  private static final String[] strings;

  // Decodes the string table of this class.
  static {
    String[] decoded = new String[9];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\u0014';
    int pos = -1;
    outer:
    while (true) {
      int key = 50;
      pos++;
      if (packedLength == 0) { strings = decoded; break; }
      String chunk = packed.substring(pos, pos + chunkLength);
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        int rowKey = key;
        boolean check = length > 1;
        while (true) {
          if (check) {
            if (length <= index) {
              String value = new String(chars).intern();
              switch (currentPhase) {
                case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    break;
                  }
                  strings = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    continue outer;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u0019';
                  pos = -1;
                  break;
              }
              key = 70;
              pos++;
              chunk = packed.substring(pos, pos + chunkLength);
              phase = 0;
              break;
            }
            check = false;
            continue;
          }
          int xorKey = rowKey;
          char[] target = chars;
          int at = index;
          while (true) {
            char original = target[at];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 107;
                break;
              case 1:
                mask = 62;
                break;
              case 2:
                mask = 31;
                break;
              case 3:
                mask = 75;
                break;
              case 4:
                mask = 46;
                break;
              case 5:
                mask = 51;
                break;
              default:
                mask = 11;
                break;
            }
            target[at] = (char) (original ^ (xorKey ^ mask));
            index++;
            if (rowKey != 0) {
              check = true;
              break;
            }
            xorKey = rowKey;
            target = chars;
            at = rowKey;
          }
        }
      }
    }
  }

  public WrapperNode(String wrappedName, TreeNode3 inner) {
    super(wrappedName);
    this.inner = inner;
    inner.attachWrapper(this);
  }

  public void setAliasTarget(String newLabel, TreeItem5 node) {
    this.setParent(node);
    this.depth = node == null ? 1 : node.getLevel() + 1;
    this.alias = newLabel;
  }

  @Override
  public TreeItem5 asItem() {
    return this.inner instanceof TreeItem5 ? (TreeItem5)this.inner : null;
  }

  @Override
  public Item2 getCondition() {
    if (this.inner == null) {
      return null;
    }
    return this.inner.getCondition();
  }

  @Override
  public String getShortLabel() {
    return this.getInner().getShortLabel();
  }

  @Override
  public boolean isLeaf() {
    TreeNode3 in = this.getInner();
    if (in != null) {
      in.isLeaf();
    }
    return false;
  }

  @Override
  public void applyFlags(PlotSeries series, Page page, boolean allowMove, boolean requireAll) {
    this.getInner().applyFlags(series, page, allowMove, requireAll);
  }

  @Override
  public void resetFlags() {
    DebugLog.logLine(strings[5]);
  }

  @Override
  protected void mergeTags(Filter2 tags) {
    DebugLog.logLine(strings[2]);
  }

  @Override
  public void mergeFromTags() {
    DebugLog.logLine(strings[7]);
  }

  @Override
  public double getWeight(Category3 group, Page page) {
    return this.getInner().getWeight(group, page);
  }

  @Override
  public void applyResult(Category3 group, Page page, Rating outcome, PlotSeries series) {
    this.getInner().applyResult(group, page, outcome, series);
  }

  @Override
  public void setLabel(String label) {
  }

  @Override
  public String getLabel() {
    return this.alias != null && this.alias.length() > 0 ? this.alias : this.getInner().getLabel();
  }

  @Override
  public String toString() {
    String defaultLabel = TreeNode3.defaultLabel();
    if (this.alias != null) {
      StringBuilder sb = new StringBuilder();
      if (FeatureFlags.isEnabled(strings[3])) {
        sb.append(strings[4]);
      }
      String expanded;
      if (this.alias == null) {
        sb.append(this.inner.toString());
        if (defaultLabel != null) {
          expanded = this.expand(this.alias, this.inner.getLabel());
          sb.append('[').append(this.inner.getShortLabel()).append(strings[6]).append(expanded);
        }
      } else {
        expanded = this.expand(this.alias, this.inner.getLabel());
        sb.append('[').append(this.inner.getShortLabel()).append(strings[6]).append(expanded);
      }
      return sb.toString();
    }
    if (FeatureFlags.isEnabled(strings[0])) {
      return strings[1] + this.inner.toString();
    }
    return this.inner.toString();
  }

  private String expand(String source, String fallback) {
    String marker = TreeNode3.defaultLabel();
    int plain = 1;
    int i = 0;
    char c;
    // Returns the source unchanged when it holds no unescaped '$'.
    while (true) {
      if (i < source.length()) {
        char ch = source.charAt(i++);
        c = ch;
        if (marker != null) {
          break;
        }
        if (ch == '\\') {
          ++i;
        } else if (ch == '$') {
          plain = 0;
        }
        continue;
      }
      c = (char)plain;
      break;
    }
    if (c != '\u0000') {
      return source;
    }
    StringBuilder sb = new StringBuilder();
    try {
      int i2 = 0;
      do {
        if (i2 >= source.length()) {
          break;
        }
        char ch = source.charAt(i2++);
        if (marker != null) {
          break;
        }
        if (ch == '\\') {
          ++i2;
          continue;
        }
        if (ch == '$') {
          i2 = this.appendPlaceholder(sb, source, i2, fallback);
          continue;
        }
        sb.append(ch);
      } while (marker == null);
    } catch (Exception exception) {
      DebugLog.logException(exception);
    }
    return sb.toString();
  }

  // Handles a placeholder of the form $X(text) and returns the index after it.
  private int appendPlaceholder(StringBuilder sb, String source, int at, String fallback) {
    int n = at;
    char ch = source.charAt(n++);
    String marker = TreeNode3.defaultLabel();
    char c = source.charAt(n++);
    if (c != '(') {
      sb.append('$').append(ch).append(c);
      return n;
    }
    String placeholderText = "";
    do {
      c = source.charAt(n++);
      if (c == ')') {
        break;
      }
      placeholderText = placeholderText + c;
    } while (marker == null);
    if (ch == 'F') {
      ResourceNode entry = Session.getCatalog().addName(placeholderText);
      sb.append(entry == null ? placeholderText : entry.getPath());
    } else {
      if (ch == 'C' && placeholderText.length() == 0) {
        sb.append(fallback);
        if (marker == null) {
          return n;
        }
      }
      if (ch == 'C') {
        TreeNode3 item = this.getModel().getOrAddItem(placeholderText);
        sb.append(item == null ? placeholderText : item.getLabel());
      }
    }
    return n;
  }

  @Override
  public boolean isControl() {
    return this.inner.isControl();
  }

  @Override
  public boolean isQuestion() {
    return this.inner.isQuestion();
  }

  @Override
  public boolean isVisibleTo(Category3 group) {
    return this.inner.isVisibleTo(group);
  }

  @Override
  public Icon getIcon() {
    return this.inner.getIcon();
  }

  @Override
  public CardSet getView(Category3 group) {
    return this.inner.getView(group);
  }

  @Override
  public void setView(Category3 group, CardSet state) {
    this.inner.setView(group, state);
  }

  @Override
  public int getLevel() {
    return this.depth;
  }

  @Override
  public void resetView(Category3 group) {
    this.inner.resetView(group);
  }

  @Override
  public boolean isAccessible(Category3 group) {
    return this.inner.isAccessible(group);
  }

  @Override
  public void addChild(TreeNode3 child) {
    this.getModel().insertItem(this.inner, child);
  }

  @Override
  public boolean hasChildren() {
    return this.inner.hasChildren();
  }

  @Override
  public int getSortIndex() {
    return this.inner.getSortIndex();
  }

  @Override
  public void clearVisible() {
  }

  @Override
  public List<TreeNode3> getVisibleChildren() {
    return this.inner.getVisibleChildren();
  }

  @Override
  public List<TreeNode3> filterChildren(boolean groupByKind, boolean includeRefs, boolean includeContent, boolean recursive) {
    return this.inner.filterChildren(groupByKind, includeRefs, includeContent, recursive);
  }

  @Override
  public boolean isPlaceholder() {
    return this.inner.isPlaceholder();
  }

  @Override
  public void setFilter(Handler filter) {
    this.inner.setFilter(filter);
  }

  @Override
  public void addFilter(Category2 category) {
    this.inner.addFilter(category);
  }

  @Override
  public Handler getFilter() {
    return this.inner.getFilter();
  }

  @Override
  public RiskLevel getFilterMode() {
    return this.inner.getFilterMode();
  }

  @Override
  public Severity getSeverity() {
    return this.inner.getSeverity();
  }

  @Override
  public boolean isRelated() {
    return this.inner.isRelated();
  }

  @Override
  public boolean isOpen() {
    return this.inner.isOpen();
  }

  @Override
  public String getLabelText() {
    return this.inner.getLabelText();
  }

  TreeNode3 getInner() {
    return this.inner;
  }

  @Override
  public Result evaluate(PlotSeries series, Page page) {
    return this.getInner().evaluate(series, page);
  }

  @Override
  public Result evaluateFull(Category3 group, Page page, PlotSeries series) {
    return this.getInner().evaluateFull(group, page, series);
  }

  @Override
  public double compareWeight(PlotSeries series, Page page, Page other) {
    return this.getInner().compareWeight(series, page, other);
  }

  @Override
  public Predicate getViewSettings() {
    return this.getInner().getViewSettings();
  }

  @Override
  public boolean matchesFilter(Category category) {
    return this.getInner().matchesFilter(category);
  }

  @Override
  public double scoreMatch(double limit, RuleContext context) {
    return this.getInner().scoreMatch(limit, context);
  }

  @Override
  public void setDepth(int depth) {
  }

  @Override
  Filter2 getOwnTags() {
    return this.getInner().getOwnTags();
  }

  @Override
  public Filter2 getMergedTags() {
    return this.getInner().getMergedTags();
  }

  @Override
  public DocTagKind getKind() {
    return DocTagKind.VRerefence;
  }

  @Override
  public void setKind(DocTagKind type) {
    DebugLog.logLabeled(strings[8], type);
  }

  @Override
  public DocumentModel getModel() {
    return this.asItem().getModel();
  }

  @Override
  public void accept(CheckedStateTracker aggregator, Category3 group, boolean initiallyChecked) {
    this.getInner().accept(aggregator, group, initiallyChecked);
  }

  @Override
  public void writeTo(CompactDocumentWriter writer, String prefix) {
  }

  @Override
  public void writeBody(CompactDocumentWriter writer, String prefix) {
  }

  public TreeNode3 getWrapped() {
    return this.inner;
  }

  @Override
  public void setMatcher(IndexMatcher matcher) {
  }
}

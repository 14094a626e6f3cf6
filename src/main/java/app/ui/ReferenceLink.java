package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ReferenceLink extends TreeNode3 {
  private final DocumentModel owner;
  private final String name;
  private TreeItem5 target;
  private boolean flagged;
  private static final String[] strings;

  // Decodes the string table of this class.
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0014';
    int pos = -1;
    outer:
    while (true) {
      if (packedLength == 0) { strings = decoded; break; }
      int key = 124;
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
                  packedLength = "".length();
                  chunkLength = '\u0004';
                  pos = -1;
                  break;
              }
              key = 119;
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
                mask = 116;
                break;
              case 1:
                mask = 105;
                break;
              case 2:
                mask = 87;
                break;
              case 3:
                mask = 63;
                break;
              case 4:
                mask = 93;
                break;
              case 5:
                mask = 48;
                break;
              default:
                mask = 100;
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

  public static ReferenceLink readLink(DocumentModel model, Node node) {
    String ref = node.setAttr("", null);
    if (ref == null) {
      ref = node.setAttr(strings[3], null);
    }
    if (ref == null) {
      ReportLog.logObjectText(LogLevel.ERROR, node);
      return null;
    } else {
      ReferenceLink link = new ReferenceLink(model, ref);
      link.setFlagged(node.getBooleanAttr(strings[4]));
      return link;
    }
  }

  void setFlagged(boolean flag) {
    this.flagged = flag;
  }

  public boolean isFlagged() {
    return this.flagged;
  }

  public String getTargetName() {
    return this.name;
  }

  public TreeItem5 getTarget() {
    return asItem();
  }

  ReferenceLink(DocumentModel model, String modelName) {
    super(modelName);
    this.owner = model;
    this.name = modelName;
    model.registerPendingRef(this);
  }

  @Override
  public TreeItem5 asItem() {
    if (this.target == null) {
      TreeNode3 resolved = this.owner.getItem(this.name);
      if (resolved != null) {
        this.target = resolved.asItem();
      }
    }
    return this.target;
  }

  @Override
  public Item2 getCondition() {
    return null;
  }

  @Override
  public void setLabel(String label) {
  }

  @Override
  public String getLabelText() {
    TreeItem5 tgt = this.asItem();
    return tgt == null ? this.name : tgt.getLabelText();
  }

  @Override
  public String getShortLabel() {
    TreeItem5 tgt = this.asItem();
    return tgt == null ? this.name : tgt.getShortLabel();
  }

  @Override
  public void clearVisible() {
    if (this.asItem() != null) {
      this.asItem().clearVisible();
    }
  }

  @Override
  public String getLabel() {
    TreeItem5 tgt = this.asItem();
    return tgt == null ? this.name : tgt.getLabel();
  }

  @Override
  public String toString() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return this.name;
    }
    if (FeatureFlags.isEnabled(strings[0])) {
      return strings[2] + tgt.toString();
    }
    return tgt.toString();
  }

  @Override
  public boolean isVisibleTo(Category3 group) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return false;
    }
    return tgt.isVisibleTo(group);
  }

  @Override
  public Icon getIcon() {
    return IconLibrary.getIconY();
  }

  @Override
  public void applyFlags(PlotSeries series, Page page, boolean forward, boolean backward) {
  }

  @Override
  public void resetFlags() {
  }

  @Override
  protected void mergeTags(Filter2 filter) {
  }

  @Override
  public void mergeFromTags() {
  }

  @Override
  public double getWeight(Category3 group, Page page) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return -2.0;
    }
    return tgt.getWeight(group, page);
  }

  @Override
  public boolean isReference() {
    return true;
  }

  @Override
  public CardSet getView(Category3 group) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return null;
    }
    return tgt.getView(group);
  }

  @Override
  public void setView(Category3 group, CardSet state) {
  }

  @Override
  public int getLevel() {
    return this.getParentNode().getLevel() + 1;
  }

  @Override
  public boolean hasChildren() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return false;
    }
    return this.asItem().hasChildren();
  }

  @Override
  public List<TreeNode3> getVisibleChildren() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return Collections.emptyList();
    }
    return this.asItem().getVisibleChildren();
  }

  @Override
  public List<TreeNode3> filterChildren(boolean groupByKind, boolean includeRefs, boolean includeContent, boolean recursive) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return Collections.emptyList();
    }
    return this.asItem().filterChildren(groupByKind, includeRefs, includeContent, recursive);
  }

  @Override
  public void setFilter(Handler filter) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return;
    }
    this.asItem().setFilter(filter);
  }

  @Override
  public void addFilter(Category2 category) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return;
    }
    this.asItem().addFilter(category);
  }

  @Override
  public Handler getFilter() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return new Handler();
    }
    return this.asItem().getFilter();
  }

  @Override
  public RiskLevel getFilterMode() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return RiskLevel.PREV;
    }
    return this.asItem().getFilterMode();
  }

  @Override
  public Result evaluate(PlotSeries series, Page page) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return Result.UNRESOLVED;
    }
    return this.asItem().evaluate(series, page);
  }

  @Override
  public Result evaluateFull(Category3 group, Page page, PlotSeries series) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return Result.UNRESOLVED;
    }
    return this.asItem().evaluateFull(group, page, series);
  }

  @Override
  public void applyState(SeriesBase trace, Page page, Rating outcome) {
  }

  @Override
  public boolean isLeaf() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return false;
    }
    return this.asItem().isLeaf();
  }

  @Override
  public void applyResult(Category3 group, Page page, Rating outcome, PlotSeries series) {
  }

  @Override
  public double compareWeight(PlotSeries series, Page page, Page other) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return -2.0;
    }
    return series.weighGroup(this.asItem(), page, other);
  }

  @Override
  public Predicate getViewSettings() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return null;
    }
    return this.asItem().getViewSettings();
  }

  @Override
  public boolean matchesFilter(Category category) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return false;
    }
    return this.asItem().matchesFilter(category);
  }

  @Override
  public double scoreMatch(double limit, RuleContext context) {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return 0.0;
    }
    return this.asItem().scoreMatch(limit, context);
  }

  @Override
  public void setDepth(int depth) {
  }

  @Override
  Filter2 getOwnTags() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return new Filter2();
    }
    return this.asItem().getOwnTags();
  }

  @Override
  public Filter2 getMergedTags() {
    TreeItem5 tgt = this.asItem();
    if (tgt == null) {
      return new Filter2();
    }
    return this.asItem().getMergedTags();
  }

  @Override
  public DocTagKind getKind() {
    return DocTagKind.ControlLink;
  }

  @Override
  public void setKind(DocTagKind type) {
    DebugLog.logLabeled(strings[1], type);
  }

  @Override
  public DocumentModel getModel() {
    return this.owner;
  }

  @Override
  public void accept(CheckedStateTracker aggregator, Category3 group, boolean initiallyChecked) {
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    ReferenceLink other = (ReferenceLink)obj;
    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!this.name.equals(other.name)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return this.name != null ? this.name.hashCode() : 0;
  }

  @Override
  public void writeTo(CompactDocumentWriter writer, String prefix) {
  }

  @Override
  public void writeBody(CompactDocumentWriter writer, String prefix) {
  }

  String getModelName() {
    return this.name;
  }

  @Override
  public void setMatcher(IndexMatcher matcher) {
  }
}
